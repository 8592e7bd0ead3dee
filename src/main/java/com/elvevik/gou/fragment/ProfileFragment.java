/*
 * Lets the user edit their nickname, gender and avatar, and offers logout. The avatar change needs
 * two activity results. pickPhoto starts the gallery (1000), the chosen image goes to a 200 by 200
 * square crop (1001), and the cropped bitmap is shown and uploaded as PNG bytes under request code
 * 100. Saving sends name and gender under code 101, writes the same values into the stored
 * UserProfile without waiting for the reply, and closes the page. The picker and crop are started
 * from the parent fragment, so their results reach onActivityResult here only if the parent passes
 * them on.
 */
package com.elvevik.gou.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.dialog.DialogBuilder;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.request.AvatarUploadRequest;
import com.elvevik.gou.request.ProfileUpdateRequest;
import com.elvevik.gou.request.RequestError;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends GestureFragment implements View.OnClickListener {

    private EditText nicknameInput;
    private ImageView avatarView;
    /**
     * The selected state of these two views is the only record of the chosen gender, and
     * getGenderValue reads it.
     */
    private View maleButton;
    private View femaleButton;

    /**
     * 101 is the profile save and 100 is the avatar upload; other codes show nothing.
     */
    @Override
    protected void onRequestSuccess(int code, Object response) {
        if (code == 101) {
            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
        } else if (code == 100) {
            Toast.makeText(getActivity(), "头像已更新", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRequestError(int code, RequestError error) {
        // The base class handles the error first, and then a toast is shown for the matching
        // request.
        super.onRequestError(code, error);
        if (code == 101) {
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
        } else if (code == 100) {
            Toast.makeText(getActivity(), "上传失败，请稍候重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.otomotest_profile_detail;
    }

    @Override
    public boolean isGestureEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the gallery pick and 1001 the crop. Both are started through the parent
        // fragment.
        switch (requestCode) {
            case 1000:
                // A pick continues only when it succeeded and returned a content Uri.
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    if (null != selectedImageUri) {
                        startCrop(selectedImageUri, 200);
                    }
                }
                break;
            case 1001:
                // resultCode is not checked for the crop; the bitmap found in the "data" extra is
                // what counts.
                if (data != null) {
                    Bundle dataBundle = data.getExtras();
                    if (null != dataBundle && dataBundle.getParcelable("data") != null) {
                        // 获取图片
                        Bitmap avatar = (Bitmap) dataBundle.getParcelable("data");
                        avatarView.setImageBitmap(avatar);
                        // 上传图片
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
                        avatar.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        uploadAvatar(stream.toByteArray());
                    }
                }
                break;
        }
    }
    
    @Override
    public void onClick(View view) {
        // Gender taps select one view and clear the other, so at most one is selected. Tapping the
        // selected one again keeps it selected.
        int currentID = view.getId();

        if (currentID == ViewIds.back) {
            goBack();
        } else if (currentID == ViewIds.logout) {
            confirmLogout();
        } else if (currentID == ViewIds.confirm) {
            saveProfile();
        } else if (currentID == ViewIds.avatar) { // 更新头像
            pickPhoto();
        } else if (currentID == ViewIds.male) {
            maleButton.setSelected(true);
            femaleButton.setSelected(false);
        } else if (currentID == ViewIds.female) {
            maleButton.setSelected(false);
            femaleButton.setSelected(true);
        }
    }
    
    @Override
    public void onGestureBack() {
        goBack();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These must be bound before onClick or getGenderValue runs.
        maleButton = view.findViewById(ViewIds.male);
        femaleButton = view.findViewById(ViewIds.female);
        
        view.findViewById(ViewIds.back).setOnClickListener(this);
        view.findViewById(ViewIds.logout).setOnClickListener(this);
        view.findViewById(ViewIds.confirm).setOnClickListener(this);
        view.findViewById(ViewIds.avatar).setOnClickListener(this);
        view.findViewById(ViewIds.male).setOnClickListener(this);
        view.findViewById(ViewIds.female).setOnClickListener(this);

        nicknameInput = (EditText) view.findViewById(ViewIds.nickname_input);
        UserProfile profile = AccountManager.getUserProfile(getActivity());
        // An empty stored nickname shows the placeholder "访客". That placeholder is then saved as
        // the name unless the user edits it.
        nicknameInput.setText(TextUtils.isEmpty(profile.nickname) ? "访客" : profile.nickname);

        avatarView = (ImageView) view.findViewById(ViewIds.avatar);
        if (!TextUtils.isEmpty(profile.avatarUrl)) {
            // The avatar is loaded only when a url is stored; otherwise the layout's default image
            // stays.
            ImageLoader.load("babysnap", profile.avatarUrl, avatarView);
        }
        // Gender 0 selects male and 1 female. Any other value selects neither, which
        // getGenderValue then reports as 2.
        maleButton.setSelected(profile.gender == 0);
        femaleButton.setSelected(profile.gender == 1);
    }

    /**
     * Uses the system crop action with a square aspect, so a size of 200 yields a 200 by 200
     * bitmap.
     */
    private void startCrop(Uri dataUri, int size) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(dataUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        // The request code 1001 here is matched in onActivityResult.
        getParentFragment().startActivityForResult(intent, 1001);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(byte[] data) {
        // Code 100 ties the upload result to the avatar toasts. The image goes as the "img_data"
        // part and flag is "0".
        Message msg = handler.obtainMessage(100);
        Map<String, String> params = new HashMap<String, String>();
        params.put("flag", "0");
        Map<String, byte[]> datas = new HashMap<String, byte[]>();
        datas.put("img_data", data);
        AvatarUploadRequest request = new AvatarUploadRequest(getActivity(), params, datas, msg, 0);
        request.execute();
    }

    /**
     * 退出登录
     */
    private void confirmLogout() {
        // Users with no password and a stored "default" value are sent to the set-password prompt
        // and never see the logout dialog. ProfileLogoutListener carries out the logout when "退出"
        // is pressed.
        if (isPasswordUnset()) {
            showSetPasswordPrompt();
        } else {
            DialogBuilder builder = new DialogBuilder(this.getActivity());
            builder.setTitle("提示");
            builder.setIcon(DrawableIds.d10);
            builder.setMessage("是否退出帐号，退出后将清空所有数据？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("退出", new ProfileLogoutListener(this));
            builder.create().show();
        }
    }

    private void showSetPasswordPrompt() {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setIcon(DrawableIds.d10);

        builder.setTitle("提示");
        builder.setMessage("您还未设置手机密码，设置后下次可直接用手机号登录");
        builder.setNegativeButton("取消", null);
        // ProfileSetPasswordListener handles the confirm button; cancelling only closes the
        // dialog.
        builder.setPositiveButton("设置密码", new ProfileSetPasswordListener(this));
        builder.create().show();
    }

    private boolean isPasswordUnset() {
        UserProfile profile = AccountManager.getUserProfile(this.getActivity());
        // True only when the profile has no password and a non-empty "default" string is stored.
        return !profile.hasPassword && !TextUtils.isEmpty(AccountManager.getString(getActivity(), "default"));
    }

    /**
     * 更新用户信息
     */
    private void saveProfile() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard first, so it does not stay open when the page is popped.
        imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);

        String username = getNicknameText();
        // An empty field gives null, so the user gets a toast and stays on the page.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", username);
            params.put("gender", getGenderValue() + "");

            // Code 101 routes the server reply to the save toasts.
            Message message = handler.obtainMessage(101);
            ProfileUpdateRequest request = new ProfileUpdateRequest(AppUtils.getContext(), params, message);
            request.execute();

            // The local profile is updated right away, whatever the server answers; a later
            // failure only shows a toast. The page is then closed.
            UserProfile profile = AccountManager.getUserProfile(this.getActivity());
            profile.gender = getGenderValue();
            profile.nickname = username;
            AccountManager.saveUserProfile(getActivity(), profile);

            ((MainActivity) this.getActivity()).popSlideStack();
        }
    }

    /**
     * 从本地相册选择照片
     */
    private void pickPhoto() {
        // Starts a pick from external image storage; the result arrives as request code 1000.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getParentFragment().startActivityForResult(photoPickerIntent, 1000);
    }

    private void goBack() {
        ((MainActivity) this.getActivity()).popSlideStack();
    }

    // 1: female, 0: male, 2: none selected
    private int getGenderValue() {
        // Female is checked first, so it would win if both were selected, though onClick keeps at
        // most one selected.
        int gender = 2;
        if (femaleButton.isSelected()) {
            gender = 1;
        } else if (maleButton.isSelected()) {
            gender = 0;
        }
        return gender;
    }

    private String getNicknameText() {
        Editable text = nicknameInput.getText();
        String nickname = null;
        // Only a completely empty field counts as missing. Whitespace such as " " is returned and
        // saved as the nickname.
        if (text != null && text.length() != 0) {
            nickname = text.toString();
        }
        return nickname;
    }
}
