/*
 * Starts the event service and the station event and mail listeners in this process, then drives
 * each queue end to end over RPC against the database. The companion object starts them once, when
 * a test first touches it. ask sends raw JSON text and returns the raw reply, so the assertions
 * compare exact strings, field order included.
 */
import fr.aquasys.rabbitmq.api.Producer
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._
import services.StandInServices

object ProductionUnitEventTest extends Producer {
  Main.main(Array())
  StandInServices.main(Array())

  def ask(queue: String, message: String): String = call(queue, Json.parse(message))

  def insert(unitId: Int): Int = Json.parse(ask("insertProductionUnitEvent", s"""{"productionUnitId":$unitId}"""))("id").as[Int]
}

class ProductionUnitEventTest {
  import ProductionUnitEventTest._

  @Test def insertsGetsUpdatesAndDeletesAnEvent(): Unit = {
    // The input reads drop the id field of the insert body below, so the next generated id is
    // expected to be one past this throwaway event.
    val id = insert(1) + 1
    val (at, event) = (s"""{"id":1,"eventId":$id}""", s"""{"id":$id,"productionUnitId":1,"comment":""")
    assertEquals(s"""{"update":0,"insert":1,"delete":0,"id":$id}""", ask("insertProductionUnitEvent", event + "\"c\"}"))
    // An empty object lacks the required productionUnitId, so validation fails.
    assertEquals("""{"error":"Can't validate event input"}""", ask("insertProductionUnitEvent", "{}"))
    assertEquals(event + "\"c\"}", ask("getProductionUnitEvent", at))
    assertEquals("""{"update":1,"insert":0,"delete":0}""", ask("updateProductionUnitEvent", s"""{"event":$event"d"},"user":"b"}"""))
    // The user field of the update comes back as updateLogin.
    assertEquals(event + """"d","updateLogin":"b"}""", ask("getProductionUnitEvent", at))
    assertEquals("""{"update":0,"insert":0,"delete":1}""", ask("deleteProductionUnitEvent", at))
    assertEquals("null", ask("getProductionUnitEvent", at))
  }

  @Test def listsUnitEventsThenLinkedStationEvents(): Unit = {
    val id = insert(1)
    val events = Json.parse(ask("getProductionUnitEvents", """{"id":1,"user":"a"}""")).as[Seq[JsValue]]
    // span keeps only the leading run of own events, so this also checks that they come before all
    // linked ones.
    val (own, linked) = events.span(_("stationType") == JsString("productionUnit"))
    assertEquals(JsNumber(id), own.last("id"))
    assertEquals("piezometry P1 10,quality Q1 11,hydrometry H1 12,installation I1 13", linked.map(e =>
      s"${e("stationType").as[String]} ${e("link")("stationLinkedCode").as[String]} ${e("stationId")}").mkString(","))
    assertEquals("""{"error":"Can't find production Unit"}""", ask("getProductionUnitEvents", """{"id":9,"user":"a"}"""))
    assertEquals("""{"error":400}""", ask("getProductionUnitEvents", """{"id":1}"""))
  }

  @Test def sendsOneMailPerAddress(): Unit = {
    def send(eventId: Int, unitId: Int, emails: String = "[]") =
      ask("sendByMail", s"""{"eventId":$eventId,"stationId":$unitId,"emails":$emails}""")
    // Counting the earlier mails first lets the check below see only this test's mails.
    val (id, sent) = (insert(1), StandInServices.mails.size)
    assertEquals("""{"success":200}""", send(id, 1, """["a@x.org","b@x.org"]"""))
    assertEquals(Seq("a@x.org", "b@x.org"), StandInServices.mails.drop(sent).map(_("to").as[String]))
    assertEquals("""{"error":404}""", send(id, 2))
    assertEquals("""{"error":404}""", send(insert(9), 9))
    assertEquals("""{"error":400}""", send(id, 1, "0"))
  }
}
