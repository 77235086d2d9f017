/*
 * Shows a checkout screen for the order held in XmwMatrix's shared pay info, lets the user choose
 * a payment channel from a one-row grid, then posts a signed order request and hands the returned
 * serial to the chosen channel's screen. onCreate registers mHandler in XmwTimeData, loads
 * animations, binds views and picks the pay info, then posts message 19, which builds the grid and
 * afterwards the help view; most later UI changes go through mHandler. The pay button runs paygo,
 * then getOrder, then the server response dispatches to GooglePay, PayPal or WalletPay, which open
 * another activity and finish this one when they succeed. killMe reports the isok status to
 * XmwMatrix's current callback, except for panda payments, and closes the screen. The cantouch
 * flag is shared with the animation listener and blocks touches while views slide.
 */
package com.calribex.calribex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.calribex.app.lib.XmwR;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.Tools;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.AnimaCall;
import com.calribex.model.PayInfo;
import com.calribex.util.AppUtilConstants;
import com.calribex.util.PayUtil;
import com.calribex.util.XmwAnimationListener;
import com.calribex.view.XmwInstallTipDialog;
import com.calribex.view.XmwPayAdaper;
import com.calribex.view.XmwProgressDialog;
import com.calribex.view.XmwTipDialog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面Activity的实现
 */

@SuppressLint("NewApi")
public class PayActivity extends Activity {
	
	/**
	 * Set to this activity in onCreate and used as the Context for dialogs, the billing helper and
	 * resource lookups inside listeners.
	 */
	private Activity con;
    private LinearLayout payView;
    private LinearLayout pandapay_view;
    private LinearLayout pandapay_back;
    private LinearLayout help_back;
    private TextView xmw_helptencentnum;
    private LinearLayout xmwhelp_back;
    private LinearLayout xmwhelp_view;
    /**
     * One listener is shared by all four slide animations; its callback is where it writes
     * cantouch.
     */
    private XmwAnimationListener anlistener;
    private Animation leftin;
    private Animation leftout;

    private Animation rightin;
    /**
     * Only one of payinfosp and payinfopanda is filled by getpayinfo, chosen by ispaypanda;
     * setpayinfo then copies that one into payinfo.
     */
    public PayInfo payinfosp;
    private Animation rightout;
    public PayInfo payinfopanda;
    private TextView payorderinfomsg;
    /**
     * Static reference set in onCreate; listeners use it to reach resources and as the Context for
     * the contact helper.
     */
    private static PayActivity instance;
    private SharedPreferences yxq_xmw_info;
    /**
     * Index into paytlist. It is read from preferences in initUI, range-checked in initGrid and
     * written back after every pay press.
     */
    private int defaultPay = 1; //默认支付类型
    /**
     * Appended to the help contact text and passed to the contact helper; it stays empty unless
     * something assigns it.
     */
    private String payqq = "";//客服QQ号

    /**
     * Built once when the activity object is constructed, so the ahost value in XmwTimeData at
     * that moment is the one used for every order request.
     */
    String orderUrl = XmwTimeData.getInstance().ahost + "/orders";
    // 支付界面屏蔽点击
    private boolean cantouch = true;
    /**
     * killMe maps this to callback codes: 0 gives 99, 2 and 3 give 1, and any other value gives 0.
     */
    private int isok = 0; // 是否支付成功0:失败；1：成功 ;2:处理中;3:未支付
    private boolean ispaypanda = false; // 是否是熊猫支付
    LinearLayout xmw_ll_pandapay_enough;
    LinearLayout xmw_ll_pandapay_notenough;
    private int User_mount = 0;

    /**
     * Static, so it keeps the last order between instances; it is replaced in setpayinfo on each
     * onCreate and read again in onActivityResult.
     */
    private static PayInfo payinfo;
    //new coin args
    private TextView tv_coin_sum;
    private TextView tv_coin_prompt;
    private TextView tv_coin_name;
    private TextView tv_sure;

    private int viplv = 0;
    private double rebate = 0.05;
    /**
     * Stays -1 until initGrid selects the default item; paygo treats any value other than 0, 1 or
     * 2 as no valid selection.
     */
    private int checkindex = -1;
    public XmwProgressDialog progressDialog = null;
    /**
     * Built in initGrid; message 102 rewrites the ischecked flags so that only the tapped item
     * stays checked.
     */
    private List<XmwPayAdaper.paytype> paytlist;
    private XmwPayAdaper paytypeAdp;

    //支付类型：1-paypal；2-rmpay
    private String pay_type = "0";


    private TextView xmw_paymaintitle2;
    private TextView tv_pay_cardtexttip;
    private Button xmw_paygo;
    private Button xmw_panda_other;
    /**
     * Replaced by a new helper each time a billing setup starts; onActivityResult forwards results
     * to it and onDestroy disposes it.
     */
    public IabHelper mHelper;


    /**
     * While cantouch is false every touch is swallowed by returning false; otherwise the window
     * gets the event first and onTouchEvent only runs if the window did not consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!cantouch) { // 动画效果期间，不处理界面上点击事件
            return false;
        }
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * This handler is created on the thread that builds the activity, so every UI change and toast
     * is routed through it from network and billing callbacks. Codes: 4 leaves the panda view, 5
     * toasts obj, 7 finishes, 8 shows the pay view, 19 builds the grid, 80 builds the help view,
     * 81/82 switch to and from help, 101 re-enables touch, 102 selects a payment item, 103 finishes
     * with a result, 20001 reports a billing setup error, and 20002 offers to install the wallet.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5: {
                    // Toasts are posted here rather than shown directly so that showMessage can be
                    // called from network and billing callbacks.
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;

                case 7: {
                    // Finishes with the current isok; from the back area this is still 0 unless a
                    // result was set, which reports failure.
                    killMe();
                }
                break;
                case 8: {
                    payView.setVisibility(View.VISIBLE);
                }
                break;

                case 81: {
                    // Each switch hides one view and shows the other, each with its own animation,
                    // and both animations go through anlistener, which drives cantouch.
                    payView.setVisibility(View.GONE);
                    payView.startAnimation(leftout);
                    xmwhelp_view.setVisibility(View.VISIBLE);
                    xmwhelp_view.startAnimation(leftin);
                }
                break;

                case 82: {
                    xmwhelp_view.setVisibility(View.GONE);
                    xmwhelp_view.startAnimation(rightout);
                    payView.setVisibility(View.VISIBLE);
                    payView.startAnimation(rightin);
                }
                break;

                // Leaves the panda view and slides the main pay view back in, as the panda back
                // button and the back key do.
                case 4:
                    pandapay_view.setVisibility(View.GONE);
                    pandapay_view.startAnimation(rightout);
                    payView.setVisibility(View.VISIBLE);
                    payView.startAnimation(rightin);
                    break;

                case 80: {
                    // Underlines the help link so it reads as a link; initHelp then binds
                    // xmwhelp_view, which messages 81 and 82 and onKeyDown need.
                    TextView helpAbout = (TextView) findViewById(XmwR.id.payhelpabout);

                    helpAbout.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    helpAbout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHandler.sendEmptyMessage(81);
                        }
                    });
                    initHelp();
                }
                break;
                case 19: //grid
                    // The grid is built first so a default payment item is checked before the pay
                    // view is shown; message 80 is posted last, so the help view is bound only
                    // after the grid exists.
                    initGrid();
                    refreshUI(payinfo.amount);
                    payView.setVisibility(View.VISIBLE);
                    payView.startAnimation(leftin);
                    mHandler.sendEmptyMessage(80);
                    break;

                case 101:{
                    // Re-enables touches that an animation left blocked.
                    if (!cantouch){
                        cantouch = true;
                    }
                }
                break;
                case 102:{
                    // arg1 is the tapped position. Example: tapping position 2 clears items 0 and
                    // 1, checks item 2 and sets checkindex to 2, so the next pay press uses rmpay.
                    int position =  msg.arg1;
                    // 恢复其他被选中的条目为未选中状态
                    for (XmwPayAdaper.paytype pt : paytlist) {
                        pt.ischecked = false;
                    }
                    paytlist.get(position).ischecked = true;
                    paytypeAdp.notifyDataSetChanged();
                    checkindex = position;//checkid
                }
                break;

                // obj must be an Integer: the payment status (isok) to finish with.
                case 103:
                {
                    // A non-Integer obj would throw ClassCastException here.
                    int status = (Integer) msg.obj;
                    killMe(status);


                }
                break;
                case 20001:{
                    // The billing setup error text is logged, and a tip dialog is built with it;
                    // when the text contains the billing-unavailable phrase it is replaced with a
                    // prompt to install Google Play services.
                    String err_msg = (String) msg.obj;
                    Log.e("GooglePay","Google err_msg :"+err_msg);
                    XmwTipDialog ad = new XmwTipDialog(con);
                    if(err_msg!=null && err_msg!= ""){
                        if (err_msg.contains("Billing service unavailable on device")) {
                            err_msg = "请先安装Google Play服务";
                        }
                        ad.setMessage(err_msg);

                    }
                    ad.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();

                        }
                    });

                }
                break;
                case 20002:{
                    // The install prompt takes the wallet name, icon and description from
                    // XmwTimeData.
                    XmwInstallTipDialog tipDialog = new XmwInstallTipDialog(con);
                    String appName = XmwTimeData.getInstance().wallet_name;
                    if(appName!=null && appName!= ""){
                        tipDialog.setAppName(appName);
                    }

                    tipDialog.setAppName(XmwTimeData.getInstance().wallet_name);
                    tipDialog.setAppIcon(XmwTimeData.getInstance().wallet_icon);

                    tipDialog.setMessage(XmwTimeData.getInstance().wallet_desc);

                    tipDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The positive button runs a billing setup first. Only a successful
                            // setup opens the store page for the wallet package, and a failure
                            // reposts the error as 20001.
                            String base64EncodedPublicKey = XmwTimeData.getInstance().base64EncodedPublicKey;

                            mHelper = new IabHelper(con, base64EncodedPublicKey);
                            Log.d("GooglePay", "Starting setup.");
                            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                                @Override
                                public void onIabSetupFinished(IabResult result) {
                                    Log.d("GooglePay", "Setup finished.");

                                    if (!result.isSuccess()) {
                                        Message msg = new Message();
                                        msg.what = 20001;
                                        msg.obj = result.getMessage();
                                        mHandler.sendMessage(msg);
                                    } else {
                                        launchAppDetail(con, XmwTimeData.getInstance().wallet_packagename);

                                    }
                                }

                            });


                        }
                    });

                }

            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance, con and the handler registration come first because later steps and other
        // components use them. getpayinfo must run before setpayinfo, which also binds
        // payorderinfomsg for the refreshUI call in message 19. Message 19 is queued, so the grid
        // is built after onCreate returns.
        instance = this;
        con = this;
        XmwTimeData.getInstance().handler = mHandler;
        initAnima();
        initUI();
        getpayinfo();
        setpayinfo();
        mHandler.sendEmptyMessage(19);

    }

    private void initUI() {
        // Sensor-based orientations allow both rotations of the chosen orientation.
        if (XmwTimeData.getInstance().islandscape == false) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(XmwR.layout.xmw_c_pay);
        // The last chosen payment index is stored under "defaulePay".
        yxq_xmw_info = getSharedPreferences("yxq_xmw_info", MODE_PRIVATE);
        defaultPay = yxq_xmw_info.getInt("defaulePay", 1);

        xmw_paygo = (Button) findViewById(XmwR.id.xmw_paygo);
        xmw_paymaintitle2 = (TextView) findViewById(XmwR.id.xmw_paymaintitle2);
        tv_sure = (TextView) findViewById(XmwR.id.tv_sure);

        tv_coin_sum = (TextView) findViewById(XmwR.id.tv_coin_sum);
        tv_coin_prompt = (TextView) findViewById(XmwR.id.tv_coin_prompt);
        tv_coin_name = (TextView) findViewById(XmwR.id.tv_coin_name);

        // Every coin label is built from the configured coin name followed by a fixed suffix.
        tv_coin_name.setText(XmwConfigData.getInstance().coinname);
        tv_coin_prompt.setText(XmwConfigData.getInstance().coinname + "lacking，need");
        tv_coin_sum.setText(XmwConfigData.getInstance().coinname + "balance:");
        tv_sure.setText(XmwConfigData.getInstance().coinname + "Pay?");
        xmw_paymaintitle2.setText(XmwConfigData.getInstance().coinname + "Pay");

        tv_pay_cardtexttip = (TextView) findViewById(XmwR.id.tv_pay_cardtexttip);
        tv_pay_cardtexttip.setText(instance.getResources().getString(XmwR.string.pay_cardtexttip));

        xmw_paygo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Tools.isFastClick acts as a debounce: a repeated press inside its window only
                // logs and does not create a second order.
                if (Tools.isFastClick()) {
                    XmwLog.i("xmw_paygo.setOn----->Please do not click the pay button repeatedly");
                } else {
                    paygo();
                }

            }
        });
        payView = (LinearLayout) findViewById(XmwR.id.pay_view2);
        pandapay_view = (LinearLayout) findViewById(XmwR.id.pandapay_view);
        pandapay_back = (LinearLayout) findViewById(XmwR.id.pandapay_back);
        xmw_panda_other = (Button) findViewById(XmwR.id.xmw_panda_other);
        xmw_ll_pandapay_enough = (LinearLayout) findViewById(XmwR.id.xmw_ll_pandapay_enough);
        xmw_ll_pandapay_notenough = (LinearLayout) findViewById(XmwR.id.xmw_ll_pandapay_notenough);

        pandapay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(4);

            }
        });
        // The alternative-payment button shows the xmw_platform_no message and returns to the pay
        // view without paying.
        xmw_panda_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage(instance.getResources().getString(XmwR.string.xmw_platform_no));
                mHandler.sendEmptyMessage(4);

            }
        });

        //返回主界面
        LinearLayout pay_back = (LinearLayout) findViewById(XmwR.id.pay_back);
        pay_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(7);
            }
        });

    }




    /**
     * Binds the help view and shows the contact number from payqq. Tapping the number opens it
     * through AppUtilConstants.QQ, and both help back controls send 82 to slide back to the pay
     * view.
     */
    public void initHelp() {
        xmw_helptencentnum = (TextView) findViewById(XmwR.id.xmw_helptencentnum);
        xmwhelp_back = (LinearLayout) findViewById(XmwR.id.xmwhelp_back);
        xmwhelp_view = (LinearLayout) findViewById(XmwR.id.xmwhelp_view);
        help_back = (LinearLayout) findViewById(XmwR.id.help_back);
        help_back.setVisibility(View.VISIBLE);

        xmw_helptencentnum.setText(con.getResources().getString(XmwR.string.xmw_qq) + payqq);
        xmw_helptencentnum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        xmw_helptencentnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilConstants.QQ(instance, payqq);
                XmwLog.i("Contact number：payqq");
            }
        });
        xmwhelp_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(82);

            }
        });
        help_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(82);

            }
        });

    }

    public void initAnima() {
        // The listener gets the current cantouch value and a callback that assigns cantouch, which
        // is the field dispatchTouchEvent reads.
        anlistener = new XmwAnimationListener(cantouch, new AnimaCall() {

            @Override
            public void onCall(boolean call) {
                cantouch = call;
            }
        });
        leftin = AnimationUtils.loadAnimation(this, XmwR.anim.appear_to_left);
        leftout = AnimationUtils.loadAnimation(this, XmwR.anim.disappear_to_left);
        rightin = AnimationUtils.loadAnimation(this, XmwR.anim.appear_to_right);
        rightout = AnimationUtils.loadAnimation(this, XmwR.anim.disappear_to_right);
        leftin.setAnimationListener(anlistener);
        leftout.setAnimationListener(anlistener);
        rightin.setAnimationListener(anlistener);
        rightout.setAnimationListener(anlistener);

    }


    /**
     * Without extras ispaypanda stays false. Both branches take the same XmwMatrix payInfo object
     * and differ only in the field that holds it. The new PayInfo created here is replaced in
     * setpayinfo.
     */
    private void getpayinfo() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ispaypanda = bundle.getBoolean("ispandapay", false);
        }
        payinfo = new PayInfo();
        if (ispaypanda) {//debug-如果是熊猫支付，初始化熊猫支付的信息
            payinfopanda = XmwMatrix.getInstance().payInfo;
        } else {//debug-如果是sp支付，初始化sp支付信息
            payinfosp = XmwMatrix.getInstance().payInfo;

        }

    }

    private void setpayinfo(){
        if (ispaypanda) {
            payinfo = payinfopanda;
        } else {
            payinfo = payinfosp;
        }
        // The timestamp is the current month, day, hour, minute and second as ten digits, with no
        // year.
        payinfo.setTimestamp(getTimeFormat());
        payorderinfomsg = (TextView) this.findViewById(XmwR.id.payorderinfomsg);
        refreshUI(payinfo.amount);

    }

    public void refreshUI(String req_amount) {
        // Only prefixes the amount string, so "4.99" is shown as "$ 4.99"; the amount is not
        // parsed or formatted.
        payorderinfomsg.setText("$ " + req_amount);
    }


    //初始化GridView
    private void initGrid() {
        GridView payGV = (GridView) findViewById(XmwR.id.xmwgridview);
        paytlist = new ArrayList<XmwPayAdaper.paytype>();
        paytypeAdp = new XmwPayAdaper(this, paytlist, mHandler);
        // paysort 5 selects the third image and name set and any other value selects the first.
        // The choice is written into PayUtil's static fields, so other code that reads
        // PayUtil.gridimg or PayUtil.name sees it too.
        if(XmwTimeData.getInstance().paysort == 5){
            PayUtil.gridimg = PayUtil.gridimg3;
            PayUtil.name = PayUtil.name3;


        }else{
            PayUtil.gridimg = PayUtil.gridimg1;
            PayUtil.name = PayUtil.name1;
        }

        // One item is built per image. The name array must be at least as long as the image array,
        // or the lookup throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < PayUtil.gridimg.length; i++) {
            int imgid = PayUtil.gridimg[i];
            String name = PayUtil.name[i];
            XmwPayAdaper.paytype item = paytypeAdp.new paytype();
            item.imageid = imgid;
            item.name = name;
            item.ischecked = false;
            paytlist.add(item);

        }
        int size = paytlist.size();



        // Each column is 67 dp wide, plus 4 dp per item in the total width. Example: 3 items at
        // density 2.0 give a grid 3 × 71 × 2 = 426 px wide with 134 px columns. Setting a fixed
        // width with numColumns equal to the item count keeps all items in one row.
        int length = 57 + 10 ;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridViewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        payGV.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        payGV.setColumnWidth(itemWidth); // 设置列表项宽
        payGV.setHorizontalSpacing(3); // 设置列表项水平间距
        payGV.setStretchMode(GridView.NO_STRETCH);
        payGV.setNumColumns(size); // 设置列数量=列表集合数

        // A stored index past the last item falls back to 1. Example: with 2 items a stored 2
        // fails the check 2 > 1 and item 1 is checked instead.
        if (defaultPay > PayUtil.gridimg.length - 1) {// 超出支付方式数量时使用默认值
            defaultPay = 1;
            paytlist.get(defaultPay).ischecked = true;
            checkindex = defaultPay;
        } else {
            paytlist.get(defaultPay).ischecked = true;
            checkindex = defaultPay;
        }

        payGV.setAdapter(paytypeAdp);

    }



    //点击支付按钮
    private void paygo() {
        // Each valid case sets the payment string, starts the order request and shows the blocking
        // progress dialog; the default case only toasts.
        XmwLog.i("点支付按钮,checkindex----->" + checkindex);
        //支付渠道：google  walletpay  paypal rmpay
        switch (checkindex) {
            // Index 0 maps to walletpay when paysort is 4 and to google, as the grid shows it, for
            // any other paysort.
            case 0://region_google
                if (XmwTimeData.getInstance().paysort != 4) {
                    payinfo.setPayment("google");
                } else {
                    payinfo.setPayment("walletpay");
                }
                getOrder(payinfo);
                showProgress();

                break;
            // Index 1 becomes paypal and index 2 becomes rmpay; in getOrder both are sent on to
            // PayPal.
            case 1://paypal
                payinfo.setPayment("paypal");
                getOrder(payinfo);
                showProgress();
                break;
            case 2://rmpay
                payinfo.setPayment("rmpay");
                getOrder(payinfo);
                showProgress();
                break;
            default://支付方式选择错误
                showMessage("Please Choose another payment method");
                break;
        }
        // The index is saved even when no case matched, and initGrid range-checks it on the next
        // launch. The key spelling "defaulePay" must match the read in initUI.
        defaultPay = checkindex;
        SharedPreferences.Editor e = yxq_xmw_info.edit();
        e.putInt("defaulePay", defaultPay).commit();
    }


    /**
     * One dialog instance is reused. It cannot be cancelled by back or an outside tap, so it stays
     * until disprogress runs, and any exception from show is ignored.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new XmwProgressDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            progressDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so callbacks can call it
     * unconditionally.
     */
    public void disprogress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open progress dialog so it does not outlive this activity's window, and
        // releases the billing helper's service connection.
        disprogress();
        if (mHelper != null) {
            mHelper.dispose();
        }
    }



    public void getOrder(PayInfo payinfo) {

        showMessage("Order Generated...");
        // The ANDROID_ID is stored in XmwTimeData before signing. The same time string goes into
        // the sign and into the timestamp parameter.
        XmwTimeData.getInstance().android_id = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
        String time = com.calribex.util.Tools.GetTimeNew();
        payinfo.setSign(com.calribex.util.Tools.signorder(payinfo,ispaypanda,time));
        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
        // agent_id is sent only when it is non-null and not empty.
        if(XmwTimeData.getInstance().agent_id!=null && !XmwTimeData.getInstance().agent_id.equalsIgnoreCase("")){
            params.put("agent_id", XmwTimeData.getInstance().agent_id);
        }
        // The adjust JSON is attached only when gps_adid is known, with revenue equal to the order
        // amount. A JSONException stops before the put, so the adjust parameter is left out
        // entirely.
        if(XmwTimeData.getInstance().gps_adid!=null ){
            JSONObject js_adjust = new JSONObject();
            try {
                js_adjust.put("app_token",XmwTimeData.getInstance().new_app_token);
                js_adjust.put("event_token", XmwTimeData.getInstance().ActiveNew);
                js_adjust.put("s2s", "1");
                js_adjust.put("gps_adid", XmwTimeData.getInstance().gps_adid);
                js_adjust.put("created_at", com.calribex.util.Tools.GetTimeNow());
                js_adjust.put("android_id", XmwTimeData.getInstance().android_id);
                js_adjust.put("revenue", payinfo.amount);
                js_adjust.put("currency", XmwTimeData.getInstance().currency);
                js_adjust.put("environment", XmwTimeData.getInstance().environment);
                params.put("adjust", js_adjust.toString());
                Log.e("adjust_object",js_adjust.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        params.put("account", XmwTimeData.getInstance().account);
        params.put("client_id", XmwTimeData.getInstance().OAppId);
        params.put("amount", payinfo.getAmount());
        params.put("payment", payinfo.payment);
        params.put("timestamp", time);
        params.put("purchase_serial", payinfo.getPurchase_serial());
        params.put("sign", payinfo.getSign());

        // The POST is asynchronous. The progress dialog is dismissed first in every outcome, and
        // codes 1001 and 1002 are reported as a timeout and a connection failure without parsing
        // the content.
        http.Bpost(orderUrl, params, new StringResponseHandler() {
            @Override
            public void onResponse(String content, URL url, int code) {
                disprogress();
                Log.e("order_content :",content);
                try {
                    if(code ==1001){
                        showMessage(instance.getResources().getString(XmwR.string.xmw_request_timed_out));
                    }else if(code ==1002){
                        showMessage(instance.getResources().getString(XmwR.string.xmw_network_connection_failed));
                    }else {
                        JSONObject jsonObject = new JSONObject(content);
                        // A missing serial yields an empty string, and a missing productid becomes
                        // "1001", stored globally as the sku for GooglePay and WalletPay.
                        String order_serial_tem = jsonObject.optString("serial", "");
                        XmwTimeData.getInstance().productid = jsonObject.optString("productid", "1001");
                        if ("".equalsIgnoreCase(order_serial_tem)) {
                            String error_description = jsonObject.optString(
                                    "error_description", "");
                            showMessage(con.getResources().getString(XmwR.string.xmw_pay_except) + error_description);
                        }
                        // PayInGame(5, serial) is called whether or not a serial came back, while
                        // the channel hand-off below only runs for a non-empty serial.
                        payinfo.purchase_serial = order_serial_tem;
                        System.out.println("order id:" + order_serial_tem);
                        XmwMatrix.getInstance().PayInGame(5, order_serial_tem);
                        if (!"".equalsIgnoreCase(order_serial_tem)) {
                            // paypal and rmpay both go to PayPal, which tells them apart by
                            // pay_type; a payment string outside these four makes no hand-off.
                            if (payinfo.payment.equals("google")) {
                                GooglePay(con, payinfo.amount, order_serial_tem, XmwTimeData.getInstance().productid);
                            } else if (payinfo.payment.equals("paypal")) {
                                PayPal(con, payinfo);
                            } else if (payinfo.payment.equals("rmpay")) {
                                PayPal(con, payinfo);
                            } else if (payinfo.payment.equals("walletpay")) {
                                WalletPay(con, payinfo.amount, order_serial_tem, XmwTimeData.getInstance().productid);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any exception here, such as content that is not JSON, is reported as a
                    // server failure and sent through XmwLog.sendLog with the stage label.
                    showMessage(instance.getResources().getString(XmwR.string.xmw_server_failed));
                    e.printStackTrace();
                    XmwLog.sendLog(con, "获取订单", e.toString());

                }

            }
        });


    }


    /**
     * 调起GooglePay
     * @param con
     * @param amount
     * @param payload
     * @param sku
     */
    public void GooglePay(final Context con, final String amount, final String payload, final String sku){

        // A new helper is created on each call and its setup completes asynchronously. A failure
        // posts 20001. Success opens GooglePayActivity with the amount, the order serial as
        // payload and the server's productid as sku, then finishes this activity, whose onDestroy
        // disposes the helper.
        String base64EncodedPublicKey = XmwTimeData.getInstance().base64EncodedPublicKey;
        mHelper = new IabHelper(con, base64EncodedPublicKey);
        Log.d("GooglePay", "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("GooglePay", "Setup finished.");
                if(!result.isSuccess()){
                    Message msg = new Message();
                    msg.what = 20001;
                    msg.obj = result.getMessage();
                    mHandler.sendMessage(msg);
                }else {
                    Intent intent = new Intent(con,GooglePayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("amount",amount);
                    bundle.putString("payload",payload);
                    bundle.putString("sku",sku);
                    intent.putExtras(bundle);
                    con.startActivity(intent);
                    finish();
                }


            }
        });



    }


    /**
     * 跳转PayPalActivity
     *
     * @param con
     * @param payinfo
     */

    public void PayPal(final Context con, final PayInfo payinfo) {

        // pay_type becomes "1" for paypal and "2" for rmpay, and keeps its previous value for any
        // other payment string.
        if (payinfo.payment.equals("paypal")) {
            pay_type = "1";
        } else if (payinfo.payment.equals("rmpay")) {
            pay_type = "2";
        }
        Intent PayPal_intent = new Intent(con, PayPalActivity.class);
        // The checkout URL comes from XmwTimeData; the order serial and amount are passed along
        // with pay_type, and this activity finishes right after.
        PayPal_intent.putExtra("paypal_url", XmwTimeData.getInstance().Paypal_url);
        PayPal_intent.putExtra("order_serial", payinfo.purchase_serial);
        PayPal_intent.putExtra("amount", payinfo.amount);
        PayPal_intent.putExtra("pay_type", pay_type);
        con.startActivity(PayPal_intent);
        finish();
    }


    /**
     *  调起钱包支付钱包
     * @param con
     * @param amount
     * @param payload
     * @param sku
     */

    public void WalletPay(final Context con, final String amount, final String payload, final String sku){

        // Without the wallet app installed the install prompt (20002) is shown and this activity
        // stays open.
        boolean app_installed = com.calribex.util.Tools.hasApplication(con,XmwTimeData.getInstance().
                wallet_packagename);

        if(!app_installed){//不安装支付钱包
            mHandler.sendEmptyMessage(20002);
        }else{
            String base64EncodedPublicKey = XmwTimeData.getInstance().base64EncodedPublicKey;
            mHelper = new IabHelper(con, base64EncodedPublicKey);
            Log.d("GooglePay", "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d("GooglePay", "Setup finished.");
                    if(!result.isSuccess()){
                        Message msg = new Message();
                        msg.what = 20001;
                        msg.obj = result.getMessage();
                        mHandler.sendMessage(msg);
                    }else{
                        Intent i=new Intent();
                        // The explicit component is the wallet package plus ".MainActivity"; for
                        // package "a.b" it targets "a.b.MainActivity". It is started only after a
                        // successful billing setup, with isComeGame set to "1".
                        ComponentName cn=new ComponentName(XmwTimeData.getInstance().
                                wallet_packagename, XmwTimeData.getInstance().
                                wallet_packagename + ".MainActivity");
                        i.putExtra("payload",payload);
                        i.putExtra("amount",amount);
                        i.putExtra("sku",sku);
                        i.putExtra("isComeGame","1");
                        i.setComponent(cn);
                        startActivity(i);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 跳转到google play
     * @param context
     * @param appPkg
     */

    public void launchAppDetail(Context context ,String appPkg)  {
        try {
            // A null or empty package name returns without doing anything.
            if (TextUtils.isEmpty(appPkg)) return;

            // The store intent is limited to the com.android.vending package, so when that app is
            // missing startActivity throws and the catch shows "Jump Fail" instead of finishing.
            Uri uri = Uri.parse("market://details?id=" +appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        } catch (Exception e) {
            showMessage("Jump Fail");
        }
    }


    /**
     * Posting message 5 lets any thread request a toast, which is then shown by mHandler.
     */
    public void showMessage(String message){
        Message msg = new Message();
        msg.what = 5;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }


    private void inittip(String msg) {
        final XmwTipDialog ad = new XmwTipDialog(this);
        if(msg!=null && msg!= ""){
            ad.setMessage(msg);
        }
        ad.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });



    }


    /**
     * 获取当前时间
     * @return 当前时间(MMddHHmmss)
     */

    @SuppressLint("SimpleDateFormat")
    private String getTimeFormat() {
        // Ten digits with no year, so the value repeats every year.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        return format.format(new Date());
    }

    /**
     * Stores the status first so killMe reports it instead of the previous isok.
     */
    public void killMe(int IsOk) {
        isok = IsOk;
        killMe();
    }

    public void killMe() {
        // The progress dialog is dismissed before the callback runs, so it does not remain open
        // after the screen finishes.
        disprogress();

        // 仅非熊猫支付时回调支付结果
        if (XmwMatrix.getInstance().curcallback != null && !ispaypanda) {

            if (isok == 0) {
                XmwMatrix.getInstance().curcallback.onFinished(99, "支付失败");
            } else if (isok == 2) {
                XmwMatrix.getInstance().curcallback.onFinished(1, "正在处理");
            } else if (isok == 3) {
                XmwMatrix.getInstance().curcallback.onFinished(1, "未支付");
            } else {
                XmwMatrix.getInstance().curcallback.onFinished(0, "支付成功");
            }
        }
        // finish runs whether or not a callback was reported.
        finishPage();

    }

    public void finishPage() {

        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first leaves the panda view, then the help view, and only from the main pay view
        // reports failure (isok 0) and closes. All other keys return false and stay unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            if (pandapay_view.getVisibility() == View.VISIBLE) {
                mHandler.sendEmptyMessage(4);
            } else if (xmwhelp_view.getVisibility() == View.VISIBLE) {
                mHandler.sendEmptyMessage(82);
            } else {
                isok = 0;
                killMe();
            }
            handled = true;
        }
        return handled;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches dismiss the progress dialog. A null result stops here without reaching the
        // billing helper or super.
        if (data == null) {
            disprogress();
            System.out.println("bundle is null");
        } else {
            System.out.println("resultCode:" + resultCode + " data:" + data + " payinfo.getPayment()" + payinfo.getPayment());

            disprogress();
            // A non-null result is first offered to the billing helper, if one exists. With no
            // helper this returns early, so super is skipped.
            if (mHelper == null) return;
            if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d("GooglePay", "onActivityResult handled by IABUtil.");
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adjust.onPause and Adjust.onResume keep the Adjust SDK's session tracking in step with
        // this activity's lifecycle.
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
        // Each resume also reports PayInGame(4, "1") to XmwMatrix.
        XmwMatrix.getInstance().PayInGame(4, "1");
    }
}
