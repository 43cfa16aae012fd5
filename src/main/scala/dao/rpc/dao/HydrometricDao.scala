/*
 * Fetches hydrometric station events over the getHydrometricEvents queue.
 */
package dao.rpc.dao

class HydrometricDao extends StationEventDao("getHydrometricEvents")
