/*
 * Mails one event through the sendMail queue, passing along the mail settings as a JSON object.
 */
package dao.rpc.dao

import fr.aquasys.daeau.administration.itf.SieauParameter
import fr.aquasys.daeau.production_unit.domain.{ProductionUnit, ProductionUnitEvent}
import fr.aquasys.rabbitmq.api.Producer
import play.api.libs.json._

class MailDao extends Producer {
  // The parameters are the mail service's settings.
  def sendMail(email: String, event: ProductionUnitEvent, unit: ProductionUnit, parameters: Seq[SieauParameter]) =
    // A missing code or name becomes an empty string. The body keeps only the fields that are
    // present, one per line: date 5, no type and comment "c" give "5\nc".
    call("sendMail", Json.obj("to" -> email, "subject" -> s"Event of ${unit.code.mkString} ${unit.name.mkString}",
      "text" -> Seq(event.date, event.eventType, event.comment).flatten.mkString("\n"),
      "settings" -> JsObject(parameters.map(p => p.parameter -> JsString(p.value)))))
}
