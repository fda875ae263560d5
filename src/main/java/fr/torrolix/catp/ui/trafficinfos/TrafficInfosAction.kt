/*
 * Lists the actions the traffic info screen can send. Search carries the query, and the line
 * subscription actions carry a line id and a list position.
 */
package fr.torrolix.catp.ui.trafficinfos

sealed class TrafficInfosAction {
  class AllTrafficInfos : TrafficInfosAction()
  class AllLines : TrafficInfosAction()
  class Search(val text: String) : TrafficInfosAction()
  class ManageAlert : TrafficInfosAction()
  class GetAllLine : TrafficInfosAction()
  class SubscribeLine(val lineId: String, val position: Int) : TrafficInfosAction()
  class UnSubscribeLine(val lineId: String, val position: Int) : TrafficInfosAction()
  class GetSubscriptionStatus : TrafficInfosAction()
  class UnSubscribeAll : TrafficInfosAction()
}
