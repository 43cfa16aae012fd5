// Stand-in for the maker's domain library, on the tables of stubs/schema.sql.
package fr.aquasys

import anorm._
import dao.anorm.Database.withConnection
import play.api.libs.functional.syntax._
import play.api.libs.json._

package utils {
  object EventUtil {
    val eventIdAndStationIdAndEmailRead =
      ((__ \ "eventId").read[Int] and (__ \ "stationId").read[Int] and (__ \ "emails").read[Seq[String]]).tupled
  }
}

package daeau {
  object Station {
    val parser = Macro.namedParser[production_unit.domain.ProductionUnit].singleOpt

    def find(stationType: Int, code: String) =
      withConnection(implicit c => SQL"select * from station where type = $stationType and code = $code".as(parser))
  }

  package piezometry.itf { class PiezometerDaeau { def find(code: String) = Station.find(1, code) } }
  package quality.itf { class QualitometerDao { def get(code: String) = Station.find(3, code) } }
  package hydrometry.itf { class HydrologicalStationDao { def get(code: String) = Station.find(4, code) } }
  package installation.itf { class InstallationDao { def get(code: String) = Station.find(7, code) } }

  package production_unit.domain {
    case class ProductionUnit(id: Int, code: Option[String], name: Option[String])

    case class ProductionUnitEvent(id: Int, productionUnitId: Int, date: Option[Long], eventType: Option[String],
                                   comment: Option[String], updateLogin: Option[String])

    object ProductionUnitEvent {
      implicit val format = Json.format[ProductionUnitEvent]
      val idUserRead = ((__ \ "id").read[Int] and (__ \ "user").read[String]).tupled
      val productionUnitEventReads = ((__ \ "id").read[Int] and (__ \ "eventId").read[Int]).tupled
      val productionUnitEventUpdateReads = ((__ \ "event").read[ProductionUnitEvent] and (__ \ "user").read[String]).tupled
    }
  }

  package production_unit.itf {
    class ProductionUnitDao {
      def get(id: Int) = withConnection(implicit c => SQL"select * from station where type = 5 and id = $id".as(Station.parser))
    }
  }

  package station.links.stationlink {
    case class StationLinkDetailed(stationLinkedCode: String, stationLinkedType: Int)

    object StationLinkDetailed {
      implicit val writes = Json.writes[StationLinkDetailed]
    }

    class StationLinkDao {
      def get(code: String, stationType: Int) = withConnection(implicit c => SQL"""select * from station_link
        where code = $code and stationType = $stationType order by stationLinkedType""".as(Macro.namedParser[StationLinkDetailed].*))
    }
  }

  package administration.itf {
    case class SieauParameter(parameter: String, value: String)

    class SieauParametersDao {
      def getAll() = withConnection(implicit c => SQL"select * from sieau_parameter".as(Macro.namedParser[SieauParameter].*))
    }
  }
}
