/*
 * Fetches qualitometer events over the getQualitometerEvents queue.
 */
package dao.rpc.dao

class QualitometerEventDao extends StationEventDao("getQualitometerEvents")
