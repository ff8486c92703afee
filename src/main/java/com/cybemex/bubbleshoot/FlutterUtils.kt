/*
 * Builds the launch string for a Flutter view: the current user and its access token, the default
 * host and request headers are packed into a route bean, wrapped under the "home" route,
 * serialized to JSON and prefixed with a fixed marker.
 */
package com.cybemex.bubbleshoot

import bean.FROMNATIVEBean
import bean.FlutterRouteBean
import com.norvenex.transport.GlobalDecorateManager
import com.norvenex.transport.URLManager
import java.util.HashMap
import cybemex.project.MainApplication
import cybemex.project.bean.TokenBean
import cybemex.project.bean.UserBean
import cybemex.project.common.tool.GsonParser

class FlutterUtils {

    companion object {
        fun getInitialRoute(): String {
            var userBean: UserBean? = MainApplication.get().userBean
            var route = FlutterRouteBean()
            // With no signed-in user, the route carries only the host and headers.
            if (userBean != null) {
                var token = TokenBean()
                token.setAccess_token(userBean.token())
                route.user = userBean
                route.token = token
                route.isTourist = userBean.isTour
            }
            var headers: MutableMap<String, String> = HashMap<String, String>()
            // If no header decorator is registered, the map stays empty.
            GlobalDecorateManager.getHeaderDecorate()?.decorateWebViewHeader(headers)
            route.host = URLManager.GetDefaultURL()
            route.header = headers

            var bean = FROMNATIVEBean()
            bean.route = "home"
            bean.params = route

            var json = GsonParser.createJson(bean)
            return "FROM_NATIVE$json"
        }
    }
}
