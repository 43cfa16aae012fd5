/*
 * Wires the event controller with Guice and binds each of its six handlers to a queue named after
 * the handler.
 */
import com.google.inject.Guice
import controllers.ProductionUnitEventController

object Main {
  def main(args: Array[String]): Unit = {
    // No modules are given, so Guice relies on just-in-time bindings such as the @ImplementedBy on
    // ProductionUnitEventDao.
    val controller = Guice.createInjector().getInstance(classOf[ProductionUnitEventController])
    import controller._
    listen("getProductionUnitEvents", getProductionUnitEvents)
    listen("getProductionUnitEvent", getProductionUnitEvent)
    listen("insertProductionUnitEvent", insertProductionUnitEvent)
    listen("updateProductionUnitEvent", updateProductionUnitEvent)
    listen("deleteProductionUnitEvent", deleteProductionUnitEvent)
    listen("sendByMail", sendByMail)
  }
}
