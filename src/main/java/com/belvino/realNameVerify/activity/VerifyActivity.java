/*
 * Shows an editable real-name form with name, ID number and phone fields, each paired with a
 * hidden indicator button that a shared TextWatcher shows with a right or error drawable as the
 * input changes. onCreate stores the instance in the static sActivity, wires the views through
 * initClick and then picks the signing key with initKey. Register is enabled only for a non-empty
 * name, an 18-character ID and an empty or 11-character phone, and pressing it runs
 * doCheckToPolice. That method posts the fields and the platform account as a signed form body; on
 * success it opens SuccessActivity for a result, which returns through onActivityResult, and on a
 * rejection it opens FailActivity.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.MyMD5Util;
import com.belvino.realNameVerify.common.ResourcesManager;
import com.belvino.realNameVerify.http.HttpRequest;
import com.belvino.realNameVerify.http.IRequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends Activity {

    /**
     * The input_error buttons act as per-field indicators: hidden while their field is empty and
     * given the right or error drawable otherwise.
     */
    private Button input_error1, input_error2, input_error3, Register;
    /**
     * Filled by initKey from the game id; stays null for an id with no case, which makes the sign
     * string end in "signKey=null".
     */
    public String signkey;
    /**
     * Static, so each onCreate overwrites it; finish() through it closes the most recently created
     * instance.
     */
    public static Activity sActivity;
    private EditText Name, idCard, Mobile;
    /**
     * Static view tinted both when closing and when a verification reply arrives.
     */
    public static ImageView imageView;
    /**
     * Read only in getInputFilter, which tests whether this whole string contains the typed text.
     */
    public static final String CHINESE_RADICAL_DIGISTS = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this, "jd_verify"));
        sActivity = this;
        initClick();
        // Runs after the views are wired; signkey is read only when Register builds a request.
        initKey();
    }

    /**
     * 初始化加密秘钥
     */
    public void initKey() {
        String gameId = JediPlatformVerify.getInstance().getGameId();
        // A null game id makes this switch throw NullPointerException; an unlisted id leaves
        // signkey unchanged.
        switch (gameId) {
            case "cn_p16":
                signkey = CommonUtils.p16_key;
                break;
            case "cn_p20":
                signkey = CommonUtils.p20_key;
                break;
            case "cn_p16s":
                signkey = CommonUtils.p16s_key;
                break;
            case "cn_p20n":
                signkey = CommonUtils.p20n_key;
                break;
            case "cn_p21":
                signkey = CommonUtils.p21_key;
                break;
            case "cn_p24":
                signkey = CommonUtils.p24_key;
                break;
            case "cn_p25":
                signkey = CommonUtils.p25_key;
                break;
        }
    }

    //点击事件
    public void initClick() {
        imageView = ResourcesManager.getViewTypeId(this, "entry");
        //关闭按钮
        Button btnClose = ResourcesManager.getViewTypeId(this, "btnClose");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyActivity.this, AbandonActivity.class);
                // Shares EXIT_VERIFY with the SuccessActivity launch, so onActivityResult cannot
                // tell the two apart and handles both by result code alone.
                startActivityForResult(intent, CommonUtils.EXIT_VERIFY);
                // mutate() keeps the filter from reaching other users of the drawable; MULTIPLY by
                // 0xD9 (217) scales each colour channel to about 85%.
                Drawable myDrawable = getResources().getDrawable(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_input")).mutate();
                myDrawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                imageView.setBackground(myDrawable);


            }
        });

        Register = ResourcesManager.getViewTypeId(this, "Register");
        Name = ResourcesManager.getViewTypeId(this, "Name");
        idCard = ResourcesManager.getViewTypeId(this, "idCard");
        Mobile = ResourcesManager.getViewTypeId(this, "Mobile");
        input_error1 = ResourcesManager.getViewTypeId(this, "input_error1");
        input_error2 = ResourcesManager.getViewTypeId(this, "input_error2");
        input_error3 = ResourcesManager.getViewTypeId(this, "input_error3");
        // All three indicators start hidden, matching empty fields, until the watcher first runs.
        input_error1.setVisibility(View.GONE);
        input_error2.setVisibility(View.GONE);
        input_error3.setVisibility(View.GONE);

        InputFilter spaceFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = " ";
                // Drops input only when the inserted chunk is exactly one space; a pasted "a b"
                // still goes in with its space.
                if (source.toString().equals(speChat)) {
                    return "";
                }
                return null;
            }
        };
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // One listed ASCII or full-width symbol in the inserted chunk drops the whole
                // chunk, e.g. pasting "12.3" inserts nothing while "12-3" is kept.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//要限制的字符
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断手机号是否正确
                if (TextUtils.isEmpty(Mobile.getText())) {
                    input_error3.setVisibility(View.GONE);
                } else {
                    if (Mobile.getText().length() == 11) {
                        input_error3.setVisibility(View.VISIBLE);
                        input_error3.setBackgroundResource(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_input_right"));
                    } else {
                        input_error3.setVisibility(View.VISIBLE);
                        input_error3.setBackgroundResource(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_input_error"));
                    }


                }

                //判断姓名输入是否正确
                if (TextUtils.isEmpty(Name.getText())) {
                    input_error1.setVisibility(View.GONE);
                } else {
                    //名字不为空
                    if (!TextUtils.isEmpty(Name.getText())) {
                        input_error1.setVisibility(View.VISIBLE);
                        input_error1.setBackgroundResource(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_input_right"));
                    }
                }
                //判断身份证输入是否正确
                if (idCard.getText().length() == 0) {
                    input_error2.setVisibility(View.GONE);
                } else {
                    if (idCard.getText().length() == 18) {
                        input_error2.setVisibility(View.VISIBLE);
                        input_error2.setBackgroundResource(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_input_right"));
                    } else {
                        input_error2.setVisibility(View.VISIBLE);
                        input_error2.setBackgroundResource(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_input_error"));
                    }


                }
                // Same rule as the indicators, combined: e.g. a name, an 18-character ID and an
                // empty phone enable Register, while a 17-character ID keeps it disabled even if
                // the other fields are right.
                if (!TextUtils.isEmpty(Name.getText()) && idCard.getText().length() == 18 && (Mobile.getText().length() == 11 || TextUtils.isEmpty(Mobile.getText()))) {
                    Register.setEnabled(true);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_register"));
                } else {
                    Register.setEnabled(false);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_register_error"));
                }

            }
        };

        Name.setFilters(new InputFilter[]{spaceFilter});
        // Filters run in array order, so the length cap applies before the space and symbol
        // checks.
        idCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), spaceFilter, filter});

        Mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), spaceFilter, filter});

        // Every field edit re-evaluates all three indicators and Register, not only the field that
        // changed.
        Name.addTextChangedListener(textWatcher);
        idCard.addTextChangedListener(textWatcher);
        Mobile.addTextChangedListener(textWatcher);
        // Buttons are TextViews, so the watcher also fires if the text of these two indicators
        // changes.
        input_error1.addTextChangedListener(textWatcher);
        input_error2.addTextChangedListener(textWatcher);
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds and sends the request from whatever the fields hold when the button is
                // pressed.
                doCheckToPolice();
            }
        });

    }


    public void doCheckToPolice() {
        String Name_ = ResourcesManager.getEditText(this, "Name");
        String idCard_ = ResourcesManager.getEditText(this, "idCard");
        String Mobile_ = ResourcesManager.getEditText(this, "Mobile");
        //放到JSONObject里面。
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idNum", idCard_);
            jsonObject.put("idName", Name_);
            jsonObject.put("phone", Mobile_);
            // The account comes from JediPlatformVerify and is read twice, once for the JSON and
            // once for the sign string, so both must give the same value.
            jsonObject.put("account", JediPlatformVerify.getInstance().getAccount());
            jsonObject.put("channel", JediPlatformVerify.getInstance().getChannel());

            // Keys are joined in alphabetical order with raw values and signKey last, e.g.
            // "account=a1&channel=c2&idName=N&idNum=X&phone=138...&signKey=K".
            String signString = "account=" + JediPlatformVerify.getInstance().getAccount()
                    + "&channel=" + JediPlatformVerify.getInstance().getChannel()
                    + "&idName=" + Name_ + "&idNum=" + idCard_
                    + "&phone=" + Mobile_ + "&signKey=" + signkey;

            // param is the JSON URL-encoded as UTF-8; sign is MyMD5Util.encode of the unencoded
            // sign string.
            String body_ = "func=" + CommonUtils.func_begin
                    + "&param=" + URLEncoder.encode(jsonObject.toString(), "UTF-8")
                    + "&pid=" + JediPlatformVerify.getInstance().getGameId()
                    + "&sign=" + MyMD5Util.encode(signString);
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, body_, new IRequestCallback() {
                @Override
                public void onError(String result) {

                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    // Expects a JSON array whose element 0 is a status int; only status 1 carries
                    // an object with an int "code" at element 1.
                    JSONArray jsonArray = new JSONArray(result);
                    int resultId = jsonArray.getInt(0);
                    if (resultId == 1) {//成功
                        JSONObject jsonObject = (JSONObject) jsonArray.get(1);
                        // Code 0 means the identity was accepted: "data" goes to the platform
                        // callback, then the game-side callback fires before SuccessActivity
                        // opens.
                        if (jsonObject.getInt("code") == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            //回调SDK提供给CP的接口
                            JediPlatformVerify.getInstance().requestToPoliceCallback(jsonObject);
                            //回调CP接口，返回实名结果
                            JediPlatformVerify.getInstance().doCpToliceCallback();
                            // The background change is posted through runOnUiThread so it runs on
                            // the UI thread whichever thread delivers this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable myDrawable = getResources().getDrawable(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_input")).mutate();
                                    myDrawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                                    imageView.setBackground(myDrawable);
                                }
                            });

                            Intent intent = new Intent(VerifyActivity.this, SuccessActivity.class);
                            // Launched for a result under EXIT_VERIFY, so this screen stays open
                            // until SuccessActivity returns RESULT_EXIT_VERIFY.
                            startActivityForResult(intent, CommonUtils.EXIT_VERIFY);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable myDrawable = getResources().getDrawable(ResourcesManager.getDrawableId(VerifyActivity.this, "jd_real_input")).mutate();
                                    myDrawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                                    imageView.setBackground(myDrawable);
                                }
                            });

                            // Started without a result request, so the form stays open behind
                            // FailActivity.
                            Intent intent = new Intent(VerifyActivity.this, FailActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // Any status other than 1 only shows a toast and leaves the form as it is.
                        CommonUtils.showToast(VerifyActivity.sActivity, "出现未知错误");
                    }

                }

            });


        } catch (JSONException | UnsupportedEncodingException e) {
            // Both exceptions come before doPost, so a failure here is only printed and nothing is
            // sent.
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from both AbandonActivity and SuccessActivity, which share the
        // EXIT_VERIFY request code. Only RESULT_EXIT_VERIFY closes the screen.
        //判断返回结果是否放弃认证
        if (requestCode == CommonUtils.EXIT_VERIFY) {
            if (resultCode == CommonUtils.RESULT_EXIT_VERIFY) {
                sActivity.finish();  // 将要关闭的实名认证界面finish
            }

        }
    }

    /**
     * Left empty so the back key is ignored; the screen closes only through an EXIT_VERIFY result.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Drops empty source; the loop tests the whole cs, not the character at i, so the first pass
     * decides: "a" is dropped, and text with "。" or "，" passes the first test and is dropped only
     * if the radical constant contains it.
     */
    public InputFilter getInputFilter() {
        return new InputFilter() {
            public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dStart, int dEnd) {
                if (TextUtils.isEmpty(cs)) {
                    return "";
                }
                // 断当前的字符是否符合过滤的范围内
                for (int i = start; i < end; i++) {
                    // 如果当前字符符合要过滤的字符
                    if (stringFilterChinese(cs) && !cs.toString().contains("。") && !cs.toString().contains("，")) {
                        //当前位置的字符为这些字符中的一种
                        return "";
                    } else {
                        // Plain substring test against the constant string, not a regex match.
                        if (CHINESE_RADICAL_DIGISTS.contains(cs)) {
                            return "";
                        }
                    }

                }
                return null;
            }
        };
    }

    public boolean stringFilterChinese(CharSequence filter) {
        Pattern pat = Pattern.compile("[^\u4E00-\u9FA5]");
        Matcher matcher = pat.matcher(filter);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }
}
