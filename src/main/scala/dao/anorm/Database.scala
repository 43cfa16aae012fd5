/*
 * Gives each block its own JDBC connection to DATABASE_URL or a local default, and closes it even
 * when the block throws.
 */
package dao.anorm

import java.sql.{Connection, DriverManager}

object Database {
  private val url = sys.env.getOrElse("DATABASE_URL", "jdbc:postgresql:events?user=events&password=events")

  def withConnection[A](block: Connection => A): A = {
    val connection = DriverManager.getConnection(url)
    try block(connection) finally connection.close()
  }
}
