package cn.com.renrano.qiluyidian.ui.mine;

import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.ui.CreditShopActivity;

import okhttp3.RequestBody;
import rx.Observable;

/**
 * 我的钱包: the wallet is the partner's web page. The screen asks the server for the user's
 * signed-in wallet URL (qxjrLogin.do) and shows it in a web view, as the credits mall does. With
 * the extra "need" a logged-out user logs in first; leaving the login without signing in closes
 * the screen.
 */
public class MyWalletActivity extends CreditShopActivity {

    @Override
    protected String pageTitle() {
        return "我的钱包";
    }

    @Override
    protected Observable<String> signedInUrl(RequestBody body) {
        return HttpManagerUtil.createService(MineService.class).getQXJR_URL(body);
    }
}
