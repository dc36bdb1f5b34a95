/*
 * Builds a settings screen from three UITableView sections, each wired to its own click listener
 * by row index. The first section clears cached files under the Travel folder, opens the offline
 * map and toggles the "message" flag in the "TravelStart" preferences. The second opens feedback,
 * a bottom share popup, the about page and an update check, and shows the installed version. The
 * third blanks the "userInfo" preferences to log out. The top bar's left button logs in again with
 * the stored credentials through HttpApi; the callbacks save the returned fields to "userInfo"
 * with writeToPre and post a code to loginHandler, which opens the next screen and finishes this
 * one.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;
import br.com.dina.ui.widget.UITableView.ClickListener;

import com.valleren.travel.R;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.model.UserInfo;
import com.valleren.travel.util.FileUtil;
import com.valleren.travel.util.L;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.StrUtil;
import com.valleren.travel.util.T;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.util.VersionUpdateManager;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends Activity {

    private UITableView tableView;
    private UITableView tableView2;
    private UITableView tableView3;
    private TextView clearMemTextView;
    private TextView aboutUsTextView;
    private TextView logoutTextView;
    private ImageView rightImg;
    private TextView messageTextView;
    /**
     * Progress dialog created by the top bar's left button the first time it is tapped and reused
     * on later taps; loginHandler and onDestroy dismiss it.
     */
    private LXProgressDialog pd;
    /**
     * The share popup's content view, its three icon views and its cancel button, inflated
     * together the first time showWindowBottom runs and kept for reuse.
     */
    private View view;
    private ImageView img1, img2, img3;// 分别用来包含微信、短信、新浪微博图标
    private PopupWindow bottomWindow;
    private Button cancelBtn;
    private View viewActivity;

    /**
     * Receives the result codes posted by login and loginByOther: 1 leads to MyTabHost, and every
     * other code leads to MyLoginActivity, including -1 for a rejected or unreadable reply and
     * 1003 for network or request errors. The no-argument Handler binds to the thread that builds
     * the activity, so navigation runs on that thread.
     */
    Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case 1:
                    intent.setClass(SetActivity.this, MyTabHost.class);
                    break;
                case -1:
                    intent.setClass(SetActivity.this, MyLoginActivity.class);
                    break;
                default:
                    intent.setClass(SetActivity.this, MyLoginActivity.class);
            }
            // The dialog is only created by the top bar button, so it may not exist yet.
            if (pd != null) {
                pd.dismiss();
            }

            // The activity always finishes after starting the next screen, so going back does not
            // return here.
            startActivity(intent);
            finish();
        }
    };

    /**
     * Set when the activity is constructed: the "/Travel" folder under the external storage root.
     * It is the only folder that the clear-cache row deletes.
     */
    File dir = new File(Environment.getExternalStorageDirectory().getPath(),
            "/Travel");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        tableView = (UITableView) findViewById(R.id.tableView);
        tableView2 = (UITableView) findViewById(R.id.tableView2);
        tableView3 = (UITableView) findViewById(R.id.tableView3);
        viewActivity = findViewById(R.id.view_setactivity);
        initTopBar();
        // commit runs only after createList has added every row and listener to the three tables.
        createList();
        tableView.commit();
        tableView2.commit();
        tableView3.commit();
    }

    /**
     * Handles taps on the first table only. Index 0 is the clear-cache row and 1 is the offline
     * map row. Index 2, the message row, has no case; its switch image has its own listener.
     */
    private class CustomClickListener implements UITableView.ClickListener {
        @Override
        public void onClick(int index) {
            switch (index) {
                case 0:
                    DeleteRecursive(dir);
                    // The success toast is shown even when some deletions fail, because
                    // DeleteRecursive only logs failures.
                    Toast.makeText(
                            SetActivity.this,
                            SetActivity.this.getResources().getString(
                                    R.string.qingchuhuancunchenggong),
                            Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    Intent intent1 = new Intent();
                    intent1.setClass(SetActivity.this, OfflineMapActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    }

    /**
     * Row indexes passed to each table's click listener follow the order in which rows are added
     * here. If rows are inserted or reordered, the switch cases in the listeners must change with
     * them.
     */
    private void createList() {
        CustomClickListener listener = new CustomClickListener();
        tableView.setClickListener(listener);
        Resources resource = this.getResources();
        LayoutInflater flater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout clearMemLayout = (RelativeLayout) flater.inflate(
                R.layout.tableview_aboutus, null);
        clearMemTextView = (TextView) clearMemLayout.findViewById(
                R.id.aboutus_text);
        clearMemTextView.setText(resource.getString(R.string.qingchuhuancun));
        ViewItem clearMemViewItem = new ViewItem(clearMemLayout);
        tableView.addViewItem(clearMemViewItem);

        // offline Map
        tableView.addBasicItem(resource.getString(R.string.xiazailixianditu));

        // push message
        LayoutInflater messageFlater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout messageLayout = (RelativeLayout) messageFlater.inflate(
                R.layout.tableview_rightbutton, null);
        rightImg = (ImageView) messageLayout
                .findViewById(R.id.setting_right_btn);
        // An unset flag defaults to "true", so the switch first shows as on. Any value other than
        // "true" or "false" leaves the layout's own image.
        SharedPreferences preSet = this.getSharedPreferences("TravelStart",
                Context.MODE_PRIVATE);
        String message = preSet.getString("message", "true");
        if (message.equals("true")) {
            rightImg.setImageResource(R.drawable.settingtab_yes);
        } else if (message.equals("false")) {
            rightImg.setImageResource(R.drawable.settingtab_no);
        }
        // The click re-reads the stored flag rather than the image, and flips it: "true" becomes
        // "false" with the off image, and the reverse. commit writes it synchronously before the
        // click returns.
        rightImg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences pre = SetActivity.this.getSharedPreferences(
                        "TravelStart", Context.MODE_PRIVATE);
                Editor edit = pre.edit();
                String message = pre.getString("message", "true");
                if (message.equals("true")) {
                    edit.putString("message", "false");
                    rightImg.setImageResource(R.drawable.settingtab_no);
                } else if (message.equals("false")) {
                    edit.putString("message", "true");
                    rightImg.setImageResource(R.drawable.settingtab_yes);
                }
                edit.commit();
            }
        });
        messageTextView = (TextView) messageLayout
                .findViewById(R.id.setting_left_text);
        messageTextView.setText(resource
                .getString(R.string.xiaoxitongzhishezhi));
        ViewItem messageViewItem = new ViewItem(messageLayout);
        tableView.addViewItem(messageViewItem);
        // feedback
        tableView2.addBasicItem(resource.getString(R.string.yijianfankui));
        tableView2.addBasicItem(resource.getString(R.string.gaosupengyou));
        tableView2.addBasicItem(resource.getString(R.string.guanyuwomen));
        tableView2.addBasicItem(resource.getString(R.string.jianchagengxin));

        RelativeLayout versionLayout = (RelativeLayout) flater.inflate(
                R.layout.tableview_versions_item, null);
        // clearMemTextView is reused for the version label and then for the logout label. After
        // createList it points at the logout text, not at the clear-cache text.
        clearMemTextView = (TextView) versionLayout.findViewById(
                R.id.logout_text);
        // getVersionName returns null when the package lookup fails, and the concatenation then
        // shows the text "null" after the label.
        clearMemTextView.setText(resource.getString(R.string.dangqianbanben)
                + getVersionName());
        ViewItem versionViewItem = new ViewItem(versionLayout);
        tableView2.addViewItem(versionViewItem);
        // Indexes 0 to 3 match the four basic rows added above. Index 4, the version row, has no
        // case, so tapping it does nothing.
        tableView2.setClickListener(new ClickListener() {
            public void onClick(int index) {
                Intent intent = new Intent();
                switch (index) {
                    case 0:// 一键反馈
                        intent.setClass(SetActivity.this, FeedBackActivity.class);
                        startActivity(intent);
                        break;

                    case 1:// 告诉朋友
                        // viewActivity, the root view found in onCreate, is the anchor under which
                        // the popup drops.
                        showWindowBottom(viewActivity);
                        break;
                    case 2:// 关于我们
                        Intent createintent = new Intent(SetActivity.this,
                                MyAbout.class);
                        startActivity(createintent);
                        break;
                    case 3:// 检查更新
                        VersionUpdateManager version = new VersionUpdateManager(
                                SetActivity.this);
                        version.checkUpdate();

                        break;
                }
            }
        });

        // logout
        RelativeLayout logoutLayout = (RelativeLayout) flater.inflate(
                R.layout.tableview_logout_item, null);
        clearMemTextView = (TextView) logoutLayout.findViewById(
                R.id.logout_text);
        clearMemTextView.setText(resource.getString(R.string.zhuxiaoyonghu));
        ViewItem logoutViewItem = new ViewItem(logoutLayout);
        tableView3.addViewItem(logoutViewItem);
        // This table holds only the logout row, so any tap logs out. Keys are overwritten with
        // empty strings rather than removed; the rest of this class treats "" as "not set".
        tableView3.setClickListener(new ClickListener() {

            @Override
            public void onClick(int index) {
                SharedPreferences prelogin = SetActivity.this
                        .getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                Editor editlogin = prelogin.edit();
                editlogin.putString("accountId", "");
                editlogin.putString("imageServerUrl", "");
                editlogin.putString("xmppServerUrl", "");
                editlogin.putString("mtLogo", "");
                editlogin.putString("mtName", "");
                editlogin.putString("domainID", "");
                editlogin.putString("apiCode", "");
                editlogin.putString("username", "");
                editlogin.putString("password", "");
                editlogin.putString("openid", "");
                editlogin.putString("oauthType", "");
                editlogin.commit();
                Intent intent = new Intent();
                intent.setClass(SetActivity.this, MyLoginActivity.class);
                startActivity(intent);
                // The activity finishes before the toast is queued; the toast still shows because
                // it is not tied to this screen staying open.
                SetActivity.this.finish();
                Toast.makeText(SetActivity.this,
                        getResources().getString(R.string.tuichuchenggong),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // The logout section is hidden only when username or password is empty and accountId is
        // also empty. A third-party login stores accountId but no username, so the section stays
        // visible in that case.
        SharedPreferences preSetting = this.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        if (preSetting.getString("username", "").equals("")
                || preSetting.getString("password", "").equals("")) {
            if (preSetting.getString("accountId", "").equals(""))
                tableView3.setVisibility(View.GONE);
            else
                tableView3.setVisibility(View.VISIBLE);
        } else {
            tableView3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 底部的分享窗口
     */
    private void showWindowBottom(View parent) {
        // PopupWindow浮动下拉框底部

        if (bottomWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.self_share_layout, null);
            img1 = (ImageView) view.findViewById(R.id.img1);
            img2 = (ImageView) view.findViewById(R.id.img2);
            img3 = (ImageView) view.findViewById(R.id.img3);
            cancelBtn = (Button) view.findViewById(R.id.cencle_button);
            img1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str = getResources().getString(
                            R.string.wozhengzaishiyongzhonghualvyou)
                            + getResources().getString(R.string.ganjuebucuo);

                    // hasPackage is checked before share, because sending an intent bound to a
                    // package that is not installed would fail to start.
                    if (hasPackage("com.tencent.mm")) {
                        share("com.tencent.mm", str);
                    } else {
                        T.shortT(
                                SetActivity.this,
                                getResources().getString(
                                        R.string.meiyouanzhuangweixin));
                    }
                    // Each icon closes the popup after its attempt, whether the share started or a
                    // toast explained why it did not.
                    bottomWindow.dismiss();
                }
            });

            img2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str = getResources().getString(
                            R.string.wozhengzaishiyongzhonghualvyou)
                            + getResources().getString(R.string.ganjuebucuo);
                    if (hasPackage("com.android.mms")) {
                        share("com.android.mms", str);
                    } else {
                        T.shortT(SetActivity.this, getResources()
                                .getString(R.string.meiyouanzhuangduanxin));
                    }
                    bottomWindow.dismiss();
                }
            });

            img3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str = getResources().getString(
                            R.string.wozhengzaishiyongzhonghualvyou)
                            + getResources().getString(R.string.ganjuebucuo);
                    if (hasPackage("com.sina.weibo")) {
                        share("com.sina.weibo", str);
                    } else {
                        T.shortT(SetActivity.this, getResources()
                                .getString(R.string.meiyouanzhuangweibo));
                    }
                    bottomWindow.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomWindow.dismiss();
                }
            });
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            // The popup spans the full display width and has a fixed height of 250 dp, converted
            // to pixels by FileUtil.dip2px.
            int width = wm.getDefaultDisplay().getWidth();
            int height = FileUtil
                    .dip2px(SetActivity.this, 250.0f);
            bottomWindow = new PopupWindow(view, width, height);
        }
        bottomWindow.setFocusable(true);
        bottomWindow.setOutsideTouchable(true);
        // A non-null background is what lets the focusable popup close on outside touches and on
        // the back key.
        bottomWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup opens just below the anchor view, aligned to its left edge, with no offset.
        bottomWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * 判断手机有没有分享的应用
     */
    private boolean hasPackage(String name) {
        // Lists every activity that accepts a plain-text ACTION_SEND and reports true if any of
        // their package names contains name. The match is by substring, so a name like
        // "com.android.mms" also matches any longer package name that contains it.
        Intent shareInt = new Intent(Intent.ACTION_SEND);
        shareInt.setType("text/plain");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
                shareInt, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (packageName.contains(name))
                    return true;
            }
        }
        return false;
    }

    /**
     * 分享
     */
    private void share(String packageName, String content) {
        // setPackage limits the plain-text send to the given package, so no app chooser appears;
        // callers check hasPackage first.
        Intent shareInt = new Intent(Intent.ACTION_SEND);
        shareInt.setType("text/plain");
        shareInt.putExtra(Intent.EXTRA_TEXT, content);
        shareInt.setPackage(packageName);
        startActivity(shareInt);
    }

    /**
     * top back widget
     */
    public void initTopBar() {
        // Sets up the top bar. Its left button does not simply go back: it re-runs the login flow,
        // and the screen that opens depends on the result.
        TopBar bar = (TopBar) findViewById(R.id.topbar);
        Resources resource = this.getResources();
        bar.setLeftText(resource.getString(R.string.fanhui));
        bar.setLeftBackground(R.drawable.navi_left);
        bar.setTitle(resource.getString(R.string.shezhi));
        bar.setTitleBackground(R.drawable.navi_middle);
        bar.setRightText("");
        bar.setRightBackground(R.drawable.navi_right);
        bar.setLeftOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences prelogin = SetActivity.this
                        .getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String usernameC = prelogin.getString("username", "");
                String passwordC = prelogin.getString("password", "");
                String openid = prelogin.getString("openid", "");
                String oauthType = prelogin.getString("oauthType", "");
                Log.d("username", "" + usernameC);
                Log.d("openid", "" + openid);
                Log.d("oauthType", "" + oauthType);
                // The dialog is shown only when it is first created; a later tap reuses the
                // existing instance.
                if (pd == null) {
                    pd = new LXProgressDialog(
                            SetActivity.this,
                            SetActivity.this.getResources().getString(
                                    R.string.zhengzaiyanzheng));
                    pd.show();
                }
                // The third-party route is taken only when both username and password are empty
                // and both openid and oauthType are set. Every other combination, including all
                // four empty, goes to login, possibly with empty strings.
                if (usernameC.equals("") && passwordC.equals("")
                        && !openid.equals("") && !oauthType.equals("")) {
                    loginByOther(openid, oauthType);
                } else {
                    login(usernameC, passwordC);
                }
            }
        });

    }

    /**
     * @function 登陆函数
     * @param usernameC
     * @param passwordC
     */
    public void login(final String usernameC, final String passwordC) {
        // Rules for the reply: IO and request errors post 1003. An empty reply or "error" posts
        // -1. JSON whose "s" field is "-1" shows a wrong-credentials toast and posts -1. Any other
        // JSON is parsed into UserInfo, its fields and the given credentials are saved, and 1 is
        // posted.
        HttpApi mApi = new HttpApi();
        mApi.login(usernameC, passwordC, new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                loginHandler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                loginHandler.sendEmptyMessage(1003);

            }

            @Override
            public void onComplete(String s) {
                if (StrUtil.isEmpty(s) || s.equals("error")) {
                    loginHandler.sendEmptyMessage(-1);
                    return;
                }
                try {
                    UserInfo user = new UserInfo();
                    JSONObject tempJson = new JSONObject(s);
                    if (tempJson.optString("s").equals("-1")) {
                        Toast.makeText(
                                SetActivity.this,
                                getResources().getString(
                                        R.string.zhanghaomimacuowu),
                                Toast.LENGTH_SHORT).show();
                        Message message = new Message();
                        message.what = -1;
                        loginHandler.sendMessage(message);
                    } else {
                        user = new UserInfo(tempJson);
                        writeToPre("accountId", user.getAccountId());
                        writeToPre("imageServerUrl", user.getImageServerUrl());
                        writeToPre("xmppServerUrl", user.getXmppServerUrl());
                        writeToPre("mtLogo", user.getMtLogo());
                        writeToPre("mtName", user.getMtName());
                        // Concatenating with "" turns whatever type getDomainID returns into a
                        // string for storage.
                        writeToPre("domainID", "" + user.getDomainID());
                        writeToPre("apiCode", user.getApiCode());
                        writeToPre("username", usernameC);
                        writeToPre("password", passwordC);
                        Message message = new Message();
                        message.what = 1;
                        loginHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = -1;
                    loginHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @function get tixa version
     */
    public String getVersionName() {
        // Reads versionName for the fixed package "com.valleren.travel". If that package is not
        // found it returns null, which the version row shows as "null".
        PackageManager packageManager = this.getPackageManager();

        PackageInfo packInfo;

        String version = null;
        try {
            packInfo = packageManager.getPackageInfo("com.valleren.travel", 0);
            version = packInfo.versionName.toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;

    }

    /**
     * Each call opens its own editor and commits one key synchronously. A successful login
     * therefore commits nine times, once per field.
     */
    private void writeToPre(String key, String value) {
        SharedPreferences preset = this.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        Editor editset = preset.edit();
        editset.putString(key, value);
        editset.commit();
    }

    public void loginByOther(String openid, String oauthType) {
        HttpApi mApi = new HttpApi();
        // Here, unlike login, any "s" value other than "0" counts as success. Only accountId,
        // mtLogo, mtName and apiCode are saved, plus the raw reply under "userMessage". Username
        // and password stay empty, so the next top bar tap again takes the openid route.
        mApi.loginWithOther(openid, oauthType, new RequestListener() {

            @Override
            public void onIOException(IOException e) {
                loginHandler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                loginHandler.sendEmptyMessage(1003);
            }

            @Override
            public void onComplete(String s) {
                try {
                    UserInfo user = new UserInfo();
                    JSONObject tempJson = new JSONObject(s);
                    if (!tempJson.optString("s").equals("0")) {
                        L.d("test", "tempJson.toString()="
                                + tempJson.toString());
                        user = new UserInfo(tempJson);

                        if (user == null) {
                            loginHandler.sendEmptyMessage(-1);
                        } else {
                            L.d("test", "hello" + tempJson.toString());
                            writeToPre("accountId", user.getAccountId());
                            writeToPre("mtLogo", user.getMtLogo());
                            writeToPre("mtName", user.getMtName());
                            writeToPre("apiCode", user.getApiCode());
                            Message msg = new Message();
                            msg.obj = user;
                            msg.what = 1;
                            // The raw reply is stored before the message is sent, so the next
                            // screen can read "userMessage" as soon as it opens.
                            writeToPre("userMessage", s);
                            loginHandler.sendMessage(msg);
                        }
                    } else {
                        // An "s" of "0" means the third-party login was refused, and the user is
                        // sent to the login screen.
                        loginHandler.sendEmptyMessage(-1);
                    }
                } catch (JSONException e) {
                    loginHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes depth-first: files are deleted, subfolders are handled by a recursive call, and the
     * folder itself is deleted last. For example, Travel/a/b.png is removed first, then a, then
     * Travel. A path that is not a directory, such as a missing folder, is left alone.
     */
    void DeleteRecursive(File fileOrDirectory) {
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP"
                + fileOrDirectory.getPath());
        if (fileOrDirectory.isDirectory()) {
            String[] files = fileOrDirectory.list();
            for (int i = 0; i < files.length; i++) {
                File file = new File(fileOrDirectory,
                        files[i]);
                if (file.isDirectory()) {
                    Log.d("DeleteRecursive",
                            "Recursive Call" + file.getPath());
                    DeleteRecursive(file);
                } else {
                    Log.d("DeleteRecursive",
                            "Delete File" + file.getPath());
                    boolean deleted = file.delete();
                    if (!deleted) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }
            // The folder's own delete result is ignored; if any child failed to delete, the folder
            // stays.
            fileOrDirectory.delete();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if the activity is destroyed while a login request is still
        // pending, so its window does not outlive the activity.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }
}
