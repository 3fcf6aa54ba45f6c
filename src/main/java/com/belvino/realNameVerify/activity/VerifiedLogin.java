/*
 * Shows a real-name form whose name and ID number arrive filled in and locked from the launching
 * Intent's idName and idNum extras, so only the phone field can be edited. onCreate stores the
 * instance in the static sActivity, keeps the Intent, wires the views through initClick and then
 * picks the signing key with initKey. One TextWatcher enables Register only while the name is
 * non-empty, the ID has 18 characters and the phone is empty or has 11 characters. doCheckToPolice
 * posts the fields and the Intent's account as a signed form body, then sends the JSON reply to
 * the platform callbacks or to FailActivity.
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

public class VerifiedLogin extends Activity {

    /**
     * Looked up by resource name in initClick, which must run before any watcher or filter touches
     * them.
     */
    private EditText Name, idCard, Mobile;
    private Button Register;
    private Intent intent;
    /**
     * Filled by initKey from the game id; for an id not listed there it stays null, and the sign
     * string then ends in "signKey=null".
     */
    public String signkey;
    /**
     * Static, so each onCreate overwrites it and every sActivity.finish() closes the most recently
     * created instance.
     */
    public static Activity sActivity;
    /**
     * Read only in getInputFilter, which asks whether this whole string contains the typed text.
     */
    public static final String CHINESE_RADICAL_DIGISTS = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]";
    /**
     * Static view whose background is tinted when the close button is pressed.
     */
    public static ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this, "jd_verified_login"));
        sActivity = this;
        // Must be stored before initClick, which reads the idNum and idName extras from it;
        // doCheckToPolice later reads the account extra from it too.
        intent = getIntent();
        initClick();
        initKey();
    }

    /**
     * 初始化加密秘钥
     */
    public void initKey() {
        String gameId = JediPlatformVerify.getInstance().getGameId();
        // A switch on a null String throws NullPointerException; an id matching no case leaves
        // signkey as it was.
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
                Intent intent = new Intent(VerifiedLogin.this, AbandonActivity.class);
                // The EXIT_VERIFY request code is what onActivityResult checks to decide whether
                // this screen closes.
                startActivityForResult(intent, CommonUtils.EXIT_VERIFY);
                // mutate() gives this drawable its own state, so the colour filter does not tint
                // other users of the same resource; MULTIPLY by 0xD9 (217) scales each channel to
                // about 217/255, roughly 85%.
                Drawable myDrawable = getResources().getDrawable(ResourcesManager.getDrawableId(VerifiedLogin.this, "jd_real_input")).mutate();
                myDrawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                imageView.setBackground(myDrawable);
            }
        });


        String idNum = intent.getStringExtra("idNum");
        String idName = intent.getStringExtra("idName");
        Register = ResourcesManager.getViewTypeId(this, "Register");
        Name = ResourcesManager.getViewTypeId(this, "Name");
        idCard = ResourcesManager.getViewTypeId(this, "idCard");
        Mobile = ResourcesManager.getViewTypeId(this, "Mobile");
        Name.setText(idName);
        // Name and ID are prefilled and disabled, so in practice only Mobile edits reach the
        // watcher.
        Name.setEnabled(false);
        idCard.setText(idNum);
        idCard.setEnabled(false);
        // Puts the cursor after the prefilled text.
        Name.setSelection(Name.getText().length());
        idCard.setSelection(idCard.getText().length());
        InputFilter spaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops input only when the inserted chunk is exactly one space; pasting "a b"
                // inserts the chunk with its space.
                String speChat = " ";
                if (source.toString().equals(speChat)) {
                    return "";
                }
                return null;
            }
        };
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // One listed character anywhere in the inserted chunk drops the whole chunk:
                // pasting "12.3" inserts nothing, while "12-3" passes because '-' is not in the
                // class.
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
                if (!TextUtils.isEmpty(Mobile.getText())) {
                    int length = Mobile.getText().length();
                }
                if (!TextUtils.isEmpty(Name.getText())) {
                    TextUtils.isEmpty(Name.getText());
                }

                if (idCard.getText().length() != 0) {
                    int length = idCard.getText().length();
                }
                // Example: a non-empty name, an 18-character ID and a phone of "" or 11 characters
                // enable Register; a 10-character phone or a 17-character ID disables it.
                if (!TextUtils.isEmpty(Name.getText()) && idCard.getText().length() == 18 && (Mobile.getText().length() == 11 || TextUtils.isEmpty(Mobile.getText()))) {
                    Register.setEnabled(true);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(VerifiedLogin.this, "jd_real_register"));
                } else {
                    Register.setEnabled(false);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(VerifiedLogin.this, "jd_register_error"));
                }
            }
        };

        Name.setFilters(new InputFilter[]{spaceFilter});
        // The LengthFilter runs first and cuts input to 18 characters, then the space and symbol
        // filters run on what remains.
        idCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), spaceFilter, filter});

        Mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), spaceFilter, filter});
        // Watchers are added after the setText calls, so the prefilled values do not trigger them
        // and Register keeps its layout state until the first edit.
        Name.addTextChangedListener(textWatcher);
        idCard.addTextChangedListener(textWatcher);
        Mobile.addTextChangedListener(textWatcher);
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen through the static reference rather than this.finish().
                sActivity.finish();
            }
        });
    }

    public void doCheckToPolice() {
        String Name_ = ResourcesManager.getEditText(this, "Name");
        String idCard_ = ResourcesManager.getEditText(this, "idCard");
        String Mobile_ = ResourcesManager.getEditText(this, "Mobile");
        String account = intent.getStringExtra("account");
        //放到JSONObject里面。
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idNum", idCard_);
            jsonObject.put("idName", Name_);
            jsonObject.put("phone", Mobile_);
            jsonObject.put("account", account);
            jsonObject.put("channel", JediPlatformVerify.getInstance().getChannel());

            // Fields are joined in alphabetical key order with raw, unencoded values and signKey
            // last, e.g. "account=a1&channel=c2&idName=N&idNum=X&phone=&signKey=K" when the phone
            // is empty.
            String signString = "account=" + account
                    + "&channel=" + JediPlatformVerify.getInstance().getChannel()
                    + "&idName=" + Name_ + "&idNum=" + idCard_
                    + "&phone=" + Mobile_ + "&signKey=" + signkey;

            // param carries the JSON URL-encoded as UTF-8, and sign is MyMD5Util.encode of the
            // plain sign string built above.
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
                    // The reply must be a JSON array: element 0 is a status int and, when that is
                    // 1, element 1 is an object with an int "code".
                    JSONArray jsonArray = new JSONArray(result);
                    int resultId = jsonArray.getInt(0);
                    if (resultId == 1) {//成功
                        JSONObject jsonObject = (JSONObject) jsonArray.get(1);
                        // Code 0 hands the "data" object to the platform, notifies the game side
                        // and closes the screen; any other code opens FailActivity and leaves this
                        // screen open.
                        if (jsonObject.getInt("code") == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            //回调SDK提供给CP的接口
                            JediPlatformVerify.getInstance().requestToPoliceCallback(jsonObject);
                            //回调CP接口，返回实名结果
                            JediPlatformVerify.getInstance().doCpToliceCallback();
                            sActivity.finish();

                        } else {
                            //跳转到失败页面
                            Intent intent = new Intent(VerifiedLogin.this, FailActivity.class);
                            startActivity(intent);

                        }
                    } else {
                        // Any status other than 1 only shows a toast; the screen stays open.
                        CommonUtils.showToast(VerifiedLogin.sActivity, "出现未知错误");
                    }

                }

            });


        } catch (JSONException | UnsupportedEncodingException e) {
            // Both exceptions are thrown before doPost, so a failure here is only printed and no
            // request goes out.
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_EXIT_VERIFY for the EXIT_VERIFY request closes the screen. Any other result
        // leaves it open.
        //判断返回结果是否放弃认证
        if (requestCode == CommonUtils.EXIT_VERIFY) {
            if (resultCode == CommonUtils.RESULT_EXIT_VERIFY) {
                sActivity.finish();  // 将要关闭的实名认证界面finish
            }

        }
    }

    /**
     * Empty on purpose, so the back key does nothing; the screen closes only through Register, a
     * successful check or an exit result from AbandonActivity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The filter drops empty source text and, in the loop, tests the whole cs each time rather
     * than the character at i, so the first pass decides the result: "a" is dropped, while "a。" is
     * kept unless the radical constant contains it.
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
                        // String.contains here is a plain substring test against the constant, not
                        // a regex match.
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
