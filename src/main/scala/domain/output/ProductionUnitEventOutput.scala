/*
 * Brings production unit events and linked station events into one output shape, tagged with a
 * station type, an optional link and a station id.
 */
package domain.output

import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent
import fr.aquasys.daeau.station.links.stationlink.StationLinkDetailed
import play.api.libs.json._

case class ProductionUnitEventOutput(id: Int, date: Option[Long], eventType: Option[String], comment: Option[String],
                                     stationType: String, link: Option[StationLinkDetailed], stationId: Int)

object ProductionUnitEventOutput {
  implicit val writes = Json.writes[ProductionUnitEventOutput]

  def toEventOutput(e: ProductionUnitEvent): ProductionUnitEventOutput =
    // Own events take the type productionUnit, have no link, and use their unit id as stationId.
    toEventOutput(Json.toJson(e), "productionUnit", None, e.productionUnitId)

  /**
   * e("id") throws when the field is missing, and as[Int] throws when it is not a number. The
   * date, type and comment become None when absent or of the wrong type.
   */
  def toEventOutput(e: JsValue, stationType: String, link: Option[StationLinkDetailed], stationId: Int) =
    ProductionUnitEventOutput(e("id").as[Int], (e \ "date").asOpt[Long], (e \ "eventType").asOpt[String],
      (e \ "comment").asOpt[String], stationType, link, stationId)
}
