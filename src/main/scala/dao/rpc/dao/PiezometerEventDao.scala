/*
 * Fetches piezometer events over the getPiezometerEvents queue.
 */
package dao.rpc.dao

class PiezometerEventDao extends StationEventDao("getPiezometerEvents")
