/*
 * A login screen that checks both fields are filled, calls ForestryApi.PersonLogin and, on a true
 * result, opens MainActivity and finishes itself. A progress dialog covers the request, and both
 * onNext and onError dismiss it. Errors show their message as a toast and in the message line,
 * which on opening shows any "msg" extra the caller passed in.
 */
package com.sydatro.forestrygis.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.titlebar.TitleBar;

import java.util.Calendar;

import rx.Observer;

public class LoginActivity extends ABaseSkinActivity {

    @BindView(R.id.met_username)
    EditText metUsername;
    @BindView(R.id.met_password)
    EditText metPassword;
    @BindView(R.id.mtv_msg)
    TextView mtvMsg;
    @BindView(R.id.mtv_login_footer)
    TextView mtvLoginFooter;

    String username;
    String password;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        ViewGroup decorView = findView(R.layout.activity_login);

        new TitleBar.TitleBarBuilder(this, decorView).setBack(true)
                .setTitle(getString(R.string.activity_login_title))
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();

    }

    @Override
    protected void initListeners() {
        // The footer year comes from the device clock each time the screen is created.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        mtvLoginFooter.setText("Copyright © " + year + " 示例数字集团");
    }

    @Override
    protected void initData() {
        // Shows the text the caller passed under "msg" in the message line.
        mtvMsg.setText(getIntent().getStringExtra("msg"));
    }

    @OnClick(R.id.mbtn_login)
    public void onViewClicked() {
        username = metUsername.getText()
                              .toString();
        password = metPassword.getText()
                              .toString();
        // An empty username or password stops here, before any dialog or request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            mtvMsg.setText("请输入用户名或密码");
            ToastUtil.show(this, "请输入用户名或密码");
            return;
        }

        showProgressDialog("登录中...");

        ForestryApi.getInstants()
                   .PersonLogin(username, password)
                   .subscribe(new Observer<Boolean>() {
                       @Override
                       public void onCompleted() {
                       }

                       @Override
                       public void onError(Throwable e) {
                           dismissProgressDialog();
                           ToastUtil.show(LoginActivity.this, e.getMessage());
                           mtvMsg.setText(e.getMessage());
                       }

                       @Override
                       public void onNext(Boolean success) {
                           dismissProgressDialog();
                           if (success) {
                               ToastUtil.show(LoginActivity.this, "登录成功");
                               startActivity(new Intent(getApplicationContext(), MainActivity.class));
                               finish();
                           }
                       }
                   });
    }
}
