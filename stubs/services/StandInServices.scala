// Stand-in for the maker's station event and mail services.
package services

import anorm._
import dao.anorm.Database.withConnection
import fr.aquasys.rabbitmq.api.Producer
import play.api.libs.json.JsValue

object StandInServices extends Producer {
  val mails = collection.mutable.ListBuffer[JsValue]()

  def main(args: Array[String]): Unit = {
    for ((stationType, name) <- Seq(1 -> "Piezometer", 3 -> "Qualitometer", 4 -> "Hydrometric", 7 -> "Installation"))
      listen(s"get${name}Events", (message, _, _, _) => withConnection(implicit c =>
        SQL"select events from station where type = $stationType and id = ${message("id").as[Int]}".as(SqlParser.str(1).single)))
    listen("sendMail", (mail, _, _, _) => {
      println("Mail: " + mail)
      mails += mail
      """{"success":200}"""
    })
  }
}
