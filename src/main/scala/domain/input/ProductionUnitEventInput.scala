/*
 * Event creation input without an id. Its Reads is not implicit and requires only
 * productionUnitId, so the Option fields may be absent.
 */
package domain.input

import play.api.libs.json.Json

case class ProductionUnitEventInput(productionUnitId: Int, date: Option[Long], eventType: Option[String],
                                    comment: Option[String])

object ProductionUnitEventInput {
  val productionUnitEventCreateReads = Json.reads[ProductionUnitEventInput]
}
