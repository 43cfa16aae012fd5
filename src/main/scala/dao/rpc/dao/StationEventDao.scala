/*
 * Asks its queue for a station's events with {"id": stationId}. A reply that is not a JSON array
 * makes as throw.
 */
package dao.rpc.dao

import fr.aquasys.rabbitmq.api.Producer
import play.api.libs.json.{JsValue, Json}

class StationEventDao(queue: String) extends Producer {
  def getEvents(stationId: Int): Seq[JsValue] = Json.parse(call(queue, Json.obj("id" -> stationId))).as[Seq[JsValue]]
}
