/*
 * Serves production-unit event messages: each handler checks the incoming JSON with a Play JSON
 * reader, calls the DAOs and returns its reply as a JSON string. Reading a unit's events merges
 * its own events with those of each station linked to it, fetched per linked station type and
 * mapped to ProductionUnitEventOutput. Insert, update and delete replies share one object with
 * update, insert and delete counts, and input that fails validation gives an error JSON instead.
 * Mailing an event needs both the event and its unit to be found before any address gets a mail.
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.itf.ProductionUnitEventDao
import dao.rpc.dao._
import domain.input._
import domain.output._
import fr.aquasys.daeau.administration.itf.SieauParametersDao
import fr.aquasys.daeau.hydrometry.itf.HydrologicalStationDao
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.piezometry.itf.PiezometerDaeau
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent
import fr.aquasys.daeau.production_unit.itf.ProductionUnitDao
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.daeau.station.links.stationlink.{StationLinkDao, StationLinkDetailed}
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._
import fr.aquasys.utils.EventUtil
import util.ErrorUtil

/**
 * One shared instance serves every request, and the class keeps no fields beyond its injected DAOs
 * and utilities, so handlers share no state between calls.
 */
@Singleton
class ProductionUnitEventController @Inject()(productionUnitEventDao: ProductionUnitEventDao,
                                 productionUnitDao: ProductionUnitDao,
                                              stationLinkDao: StationLinkDao,
                                              piezometerEventDao: PiezometerEventDao,
                                              qualitometerEventDao: QualitometerEventDao,
                                              qualitometerDao: QualitometerDao,
                                              hydrometricDao: HydrometricDao,
                                              hydroStationDao: HydrologicalStationDao,
                                              installationRPCDao: InstallationRPCDao,
                                              installationDao: InstallationDao,
                                              piezometerDaeau: PiezometerDaeau,
                                              logUtil: LogUtil,
                                              sieauParametersDao: SieauParametersDao,
                                              mailDao: MailDao) extends Producer {

  /**
   * On a bad message the validation errors are logged and {"error":400} is returned. An unknown
   * unit id gives the ErrorUtil error JSON instead of an empty list.
   */
  def getProductionUnitEvents (message: JsValue, headers: Map[String, Any], module: String, user: String) : String = {
    message.validate[(Int, String)](ProductionUnitEvent.idUserRead).fold(
      invalid = { error =>
        logUtil.error("Can't get production Unit events:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      valid = {read =>
        val (id, login) = read
        productionUnitDao.get(id) match {
          case Some(productionUnit) => {
            val productionUnitEvents: Seq[ProductionUnitEventOutput] =
              // The unit's own stored events use the one-argument converter, so they carry no link
              // or station type.
              productionUnitEventDao.getEventsByProductionUnit(id).map(e => ProductionUnitEventOutput.toEventOutput(e))
            // 5 is the station type of a production unit
            val linkedStationEvents: Seq[ProductionUnitEventOutput] = stationLinkDao.get(productionUnit.code.getOrElse(""),
              5).flatMap(linkedStation => {
              // Each link adds zero or more events, and links of an unhandled type add none.
              getEventsFromAssociatedStation(linkedStation)
            })

            // The array lists the unit's own events first, then the linked stations' events in
            // link order.
            Json.toJson(productionUnitEvents ++ linkedStationEvents).toString()
          }
          case None => {
            ErrorUtil.getJsonError(logUtil, "Can't find production Unit")
          }
        }
      }
    )
  }

  // Station types: 1 piezometry, 3 quality, 4 hydrometry, 7 installation
  def getEventsFromAssociatedStation(link : StationLinkDetailed) : Seq[ProductionUnitEventOutput] = {
    // The link only holds the linked station's code, so each branch first finds the station by
    // code to get the id that its event DAO is keyed on.
    link.stationLinkedType match {
      case 1  => {
        // If no station has the linked code, Option.get throws, and the whole request fails
        // instead of skipping that link.
        val piezoId = piezometerDaeau.find(link.stationLinkedCode).get.id
        piezometerEventDao.getEvents(piezoId).map(e => ProductionUnitEventOutput.toEventOutput(e, "piezometry", Some(link), piezoId))
      }
      case 3 => {
        // The quality and hydrometry station ids are narrowed with toInt before use as event keys
        // and output ids.
        val qualitoId = qualitometerDao.get(link.stationLinkedCode).get.id.toInt
        qualitometerEventDao.getEvents(qualitoId).map(e => ProductionUnitEventOutput.toEventOutput(e, "quality", Some(link), qualitoId))
      }
      case 4  => {
        val hydroId = hydroStationDao.get(link.stationLinkedCode).get.id.toInt
        hydrometricDao.getEvents(hydroId).map(e => ProductionUnitEventOutput.toEventOutput(e, "hydrometry", Some(link), hydroId))
      }
      case 7  => {
        val instId =  installationDao.get(link.stationLinkedCode).get.id
        installationRPCDao.getEvents(instId).map(e => ProductionUnitEventOutput.toEventOutput(e, "installation", Some(link), instId))
      }
      // Any other linked type, including another production unit, contributes no events.
      case _ => Seq()
    }
  }

  /**
   * The DAO returns a (result, id) pair, and the reply reports the result as the insert count
   * together with the new event's id.
   */
  def insertProductionUnitEvent(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[ProductionUnitEventInput](ProductionUnitEventInput.productionUnitEventCreateReads).fold(
      invalid = { _ =>
        ErrorUtil.getJsonError(logUtil, "Can't validate event input")
      },
      valid = { event =>
        val (result, id) = productionUnitEventDao.insert(event)
        Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString()
      }
    )
  }

  /**
   * The user in the message body shadows the handler's user parameter, so the DAO records the user
   * sent in the message.
   */
  def updateProductionUnitEvent(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[(ProductionUnitEvent, String)](ProductionUnitEvent.productionUnitEventUpdateReads).fold(
      invalid = { _ =>
        ErrorUtil.getJsonError(logUtil, "Can't get event id")
      },
      valid = { read =>
        val (event, user) = read
        Json.obj(
          "update" -> productionUnitEventDao.update(event, user),
          "insert" -> 0,
          "delete" -> 0).toString()
      }
    )
  }

  /**
   * The message carries the unit id first and the event id second, and the DAO's find result is
   * written to JSON unchanged.
   */
  def getProductionUnitEvent(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[(Int, Int)](ProductionUnitEvent.productionUnitEventReads).fold(
      invalid = { _ =>
        ErrorUtil.getJsonError(logUtil, "Can't get production Unit id or event id")
      },
      valid = { read =>
        val (productionUnitId, eventId) = read
        Json.toJson(productionUnitEventDao.find(productionUnitId, eventId)).toString()
      }
    )
  }

  /**
   * This uses the same (unit id, event id) reader as the single-event lookup and reports the DAO's
   * result as the delete count.
   */
  def deleteProductionUnitEvent(message: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    message.validate[(Int, Int)](ProductionUnitEvent.productionUnitEventReads).fold(
      invalid = { _ =>
        ErrorUtil.getJsonError(logUtil, "Can't get production Unit id or event id")
      },
      valid = { read =>
        val (productionUnitId, eventId) = read
        Json.obj(
          "update" -> 0,
          "insert" -> 0,
          "delete" -> productionUnitEventDao.delete(productionUnitId, eventId)).toString()
      }
    )
  }

  def sendByMail(value: JsValue, headers: Map[String, Any], module: String, user: String): String = {
    value.validate[(Int, Int, Seq[String])](EventUtil.eventIdAndStationIdAndEmailRead).fold(
      invalid = { error =>
        logUtil.error("Error validate Json to send Event by mail :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      valid = { params =>
        val (eventId, stationId, emails) = params
        // The message gives the event id first, but find takes the unit id first, so the two are
        // swapped here.
        productionUnitEventDao.find(stationId, eventId) match {
          case Some(event) => {
            productionUnitDao.get(stationId) match {
              case Some(productionUnit) => {
                // Parameters are read once and shared by every mail in the loop.
                val parameters = sieauParametersDao.getAll()
                // An empty address list sends nothing but still returns success 200.
                emails.foreach(email => {
                  mailDao.sendMail(email, event, productionUnit, parameters)
                })

                Json.obj("success" -> 200).toString()
              }
              case None => {
                logUtil.debug("Error production unit: " + stationId + " not found")
                // A missing unit or a missing event both give 404, and the log tells which one was
                // not found.
                Json.obj("error" -> 404).toString()
              }
            }
          }
          case None => {
            logUtil.debug("Error event: " + eventId + " not found for production unit: " + stationId)
            Json.obj("error" -> 404).toString()
          }
        }
      }
    )
  }
}
