/*
 * Fetches installation events over the getInstallationEvents queue.
 */
package dao.rpc.dao

class InstallationRPCDao extends StationEventDao("getInstallationEvents")
