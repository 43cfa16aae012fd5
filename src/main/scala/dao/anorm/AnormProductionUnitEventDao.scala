/*
 * Stores production unit events in the production_unit_event table with Anorm. Each method opens
 * its own connection through Database.withConnection and maps rows to ProductionUnitEvent by
 * column name. Lookup, update and delete all match on both the unit id and the event id, so an
 * event id given under the wrong unit matches nothing.
 */
package dao.anorm

import anorm._
import dao.anorm.Database.withConnection
import dao.itf.ProductionUnitEventDao
import domain.input.ProductionUnitEventInput
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent

class AnormProductionUnitEventDao extends ProductionUnitEventDao {
  private val parser = Macro.namedParser[ProductionUnitEvent]

  def getEventsByProductionUnit(unitId: Int) = withConnection(implicit c =>
    SQL"select * from production_unit_event where productionUnitId = $unitId order by id".as(parser.*))

  def find(unitId: Int, eventId: Int) = withConnection(implicit c =>
    SQL"select * from production_unit_event where productionUnitId = $unitId and id = $eventId".as(parser.singleOpt))

  /**
   * The row count is the constant 1 rather than a value read back. executeInsert parses the
   * generated id column, and single throws if no key comes back.
   */
  def insert(e: ProductionUnitEventInput) = withConnection(implicit c =>
    (1, SQL"""insert into production_unit_event (productionUnitId, date, eventType, comment)
      values (${e.productionUnitId}, ${e.date}, ${e.eventType}, ${e.comment})""".executeInsert(SqlParser.int("id").single)))

  /**
   * The login is written to updateLogin. The result is the number of rows changed, which is 0 when
   * the unit and id pair matches no row.
   */
  def update(e: ProductionUnitEvent, login: String) = withConnection(implicit c =>
    SQL"""update production_unit_event set date = ${e.date}, eventType = ${e.eventType}, comment = ${e.comment},
      updateLogin = $login where productionUnitId = ${e.productionUnitId} and id = ${e.id}""".executeUpdate())

  def delete(unitId: Int, eventId: Int) = withConnection(implicit c =>
    SQL"delete from production_unit_event where productionUnitId = $unitId and id = $eventId".executeUpdate())
}
