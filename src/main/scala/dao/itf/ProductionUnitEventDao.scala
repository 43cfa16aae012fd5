/*
 * Declares the event store contract, which Guice binds to the Anorm implementation through
 * @ImplementedBy, so no module has to name it. Update and delete return the number of rows they
 * touched.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.anorm.AnormProductionUnitEventDao
import domain.input.ProductionUnitEventInput
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent

// Insert gives the rows inserted and the new id.
@ImplementedBy(classOf[AnormProductionUnitEventDao])
trait ProductionUnitEventDao {
  def getEventsByProductionUnit(unitId: Int): Seq[ProductionUnitEvent]
  def find(unitId: Int, eventId: Int): Option[ProductionUnitEvent]
  def insert(event: ProductionUnitEventInput): (Int, Int)
  def update(event: ProductionUnitEvent, login: String): Int
  def delete(unitId: Int, eventId: Int): Int
}
