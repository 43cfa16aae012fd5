// Stand-in for the maker's RabbitMQ library: RPC over amqp-client, and a logger.
package fr.aquasys.rabbitmq

import com.rabbitmq.client._
import play.api.libs.json.{JsValue, Json}
import scala.collection.JavaConverters._

package util {
  class LogUtil {
    def error(message: String): Unit = System.err.println("ERROR " + message)
    def debug(message: String): Unit = System.err.println("DEBUG " + message)
  }
}

package api {
  object Producer {
    private val factory = new ConnectionFactory
    factory.setHost(sys.env.getOrElse("RABBITMQ_HOST", "localhost"))
    lazy val connection = factory.newConnection()
  }

  trait Producer {
    // Answers the handler's reply, or an error object where it throws.
    def listen(queue: String, handler: (JsValue, Map[String, Any], String, String) => String): Unit = {
      val channel = Producer.connection.createChannel()
      channel.queueDeclare(queue, false, false, false, null)
      val server = new RpcServer(channel, queue) {
        override def handleCall(request: Delivery, reply: AMQP.BasicProperties) = {
          val headers = Option(request.getProperties.getHeaders).fold(Map[String, Any]())(_.asScala.toMap)
          def header(name: String) = headers.getOrElse(name, "").toString
          (try handler(Json.parse(request.getBody), headers, header("module"), header("user")) catch {
            case e: Exception => Json.obj("error" -> e.toString).toString
          }).getBytes("UTF-8")
        }
      }
      new Thread(() => server.mainloop()).start()
    }

    def call(queue: String, message: JsValue): String = {
      val channel = Producer.connection.createChannel()
      try new RpcClient(new RpcClientParams().channel(channel).exchange("").routingKey(queue)).stringCall(message.toString)
      finally channel.close()
    }
  }
}
