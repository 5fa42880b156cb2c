/**
 * Stand-in for the app's backend (test code, not app code): the signed-in entries of the mine
 * tab's partner pages: qlydcreditmall_login (the credits mall) and qxjrLogin (the wallet). Each
 * answers a one-time ticket URL on the partner's page host; the ticket is kept with the user it
 * was issued to (tables "mallTickets", "walletTickets").
 */
package standin;

import com.google.gson.JsonObject;

import java.util.UUID;

final class MineApi {

    private MineApi() {
    }

    static void register(Router r) {
        r.api("qlydcreditmall_login.do", req -> J.ok("data",
                J.obj("url", "http://ds.mall.example/thirdLogin/" + ticket(req, "mallTickets"))));
        r.api("qxjrLogin.do", req -> J.ok("data",
                J.obj("url", "http://ds.partner.example/qxjr/login?ticket=" + ticket(req, "walletTickets"))));
    }

    private static String ticket(Req req, String table) {
        JsonObject u = req.needUser();
        String ticket = UUID.randomUUID().toString().replace("-", "");
        req.st.insert(table, null, J.obj("ticket", ticket, "userid", J.s(u, "userid"), "time", State.now()));
        return ticket;
    }
}
