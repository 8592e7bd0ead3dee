/*
 * Holds one downloadable material's catalog fields, its download progress and flag bits, and a
 * signature that ties those fields to the device. computeSignature hashes the catalog fields plus
 * a device identifier with MD5. isFalsified compares that hash with the stored signature and, on a
 * mismatch, resets the material's status through MaterialThemeDao. The adapter reads the flag bits
 * to choose status icons and progress display, and the fragment refuses to open dialogs for a
 * falsified material.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.core.NativeBridge;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.log.DebugLog;

import java.io.Serializable;
import java.security.MessageDigest;

public class Material implements Serializable {

  private int materialId;
  private String name;
  private int version;
  private String coverUrl;
  private String fileMd5;
  private int flags;
  private String downloadUrl;
  private String thumbnailUrl;
  private int position;
  private String price;
  private int progress;
  private String localPath = null;
  private String signature;
  private long updateTime;
  private boolean visible = true;

  /**
   * Requires a positive id, a non-negative version, and a non-empty name, MD5, download URL,
   * thumbnail URL and price; cover URL, flags and local path aren't checked.
   */
  public boolean isValid() {
    return materialId > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(fileMd5)
        && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(thumbnailUrl) && version >= 0
        && !TextUtils.isEmpty(price);
  }

  /**
   * A missing signature also counts as falsified. Each call recomputes the signature, so it
   * queries the device id every time, and a mismatch resets the stored status as a side effect.
   */
  public boolean isFalsified() {
    boolean ret = false;
    if (getSignature() == null || !getSignature().equals(computeSignature())) {
      DebugLog.error("gwtest", "isFalsification!!!getId():" + getMaterialId());
      MaterialThemeDao.resetStatus(getMaterialId());
      ret = true;
    }
    return ret;
  }

  public String computeSignature() {
    long start = System.currentTimeMillis();
    // Uses the telephony device id, falling back to the ANDROID_ID setting when that is null, so a
    // signature only matches on the device it was computed for.
    TelephonyManager tm =
        (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = tm.getDeviceId();
    if (deviceId == null) {
      deviceId = Settings.System.getString(
          BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    DebugLog.info("gwtest", "DeviceId:" + deviceId);

    // This field order fixes the hash: reordering, adding or removing a field changes every
    // computed signature. Null fields join as the text "null".
    String target = price
        + materialId + name + coverUrl + fileMd5 + downloadUrl + thumbnailUrl + version + flags + deviceId;
    MessageDigest alg = null;
    try {
      alg = MessageDigest.getInstance("MD5");
    } catch (Exception e) {
      e.printStackTrace();
      // An empty result won't match any non-empty stored signature, so isFalsified then reports a
      // mismatch.
      return "";
    }

    // Each char is narrowed to its low byte instead of being encoded as UTF-8, so characters above
    // U+00FF lose their high byte. A signature made elsewhere has to narrow characters the same
    // way to match.
    char[] ca = target.toCharArray();
    byte[] ba = new byte[ca.length];
    for (int i = 0; i < ca.length; i++) {
      ba[i] = (byte) ca[i];
    }

    byte[] digest = alg.digest(ba);

    // Writes each digest byte as two lowercase hex digits, padding values below 16 with a zero
    // (0x0a becomes "0a", not "a"), which gives a 32-character string.
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < digest.length; i++) {
      int b = digest[i] & 0xFF;
      if (b < 16) {
        buff.append("0");
      }
      buff.append(Integer.toHexString(b));
    }
    DebugLog.info("gwtest", "calculate time:" + (System.currentTimeMillis() - start));
    return buff.toString();
  }

  public void setMaterialId(int materialId) {
    this.materialId = materialId;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setFileMd5(String fileMd5) {
    this.fileMd5 = fileMd5;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public void setDownloadUrl(String url) {
    this.downloadUrl = url;
  }

  public void setThumbnailUrl(String url) {
    this.thumbnailUrl = url;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public int getMaterialId() {
    return this.materialId;
  }

  public int getVersion() {
    return this.version;
  }

  public String getName() {
    return this.name;
  }

  public String getFileMd5() {
    return this.fileMd5;
  }

  public int getFlags() {
    return this.flags;
  }

  /**
   * MaterialAdapter.getView reads these bits. 0x10 shows the downloaded icon and hides progress.
   * Otherwise 0x4 shows the update icon ahead of 0x2's new icon, and 0x20 forces the progress ring
   * visible.
   */
  public boolean hasFlagTwo() {
    return ((this.flags & 0x2) > 0);
  }

  public boolean hasFlagFour() {
    return ((this.flags & 0x4) > 0);
  }

  public boolean hasFlagEight() {
    return ((this.flags & 0x8) > 0);
  }

  public boolean hasFlagSixteen() {
    return ((this.flags & 0x10) > 0);
  }

  public boolean hasFlagThirtyTwo() {
    return ((this.flags & 0x20) > 0);
  }

  public String getDownloadUrl() {
    return this.downloadUrl;
  }

  public String getThumbnailUrl() {
    return this.thumbnailUrl;
  }

  public int getPosition() {
    return this.position;
  }

  public String getPrice() {
    return this.price;
  }

  /**
   * Passes the stored price text through NativeBridge and parses the result as a number; returns
   * -1 when that result isn't numeric.
   */
  public double getRealPrice() {
    String pubKey =
        NativeBridge.mtDesEncodeWithFallback(this.price, true);
    DebugLog.debug("gwtest", "the real price = " + pubKey);
    double f = -1;
    try {
      f = Double.valueOf(pubKey).doubleValue();
    } catch (NumberFormatException e) {
    }

    return f;
  }

  public int getProgress() {
    return this.progress;
  }

  public String getSignature() {
    return this.signature;
  }

  public String getLocalPath() {
    return this.localPath;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public long getUpdateTime() {
    return updateTime;
  }
}
