/*
 * Logs the message as an error and returns it as the JSON string {"error": message}.
 */
package controllers.util

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.Json

object ErrorUtil {
  def getJsonError(logUtil: LogUtil, message: String): String = {
    logUtil.error(message)
    Json.obj("error" -> message).toString()
  }
}
