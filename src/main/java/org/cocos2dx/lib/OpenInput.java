/*
 * Handles a request for text input. If the clipboard holds a clip, the first item's text is saved
 * to local storage under "duihuanma" and the keyboard is not touched. Otherwise the soft keyboard
 * is toggled. reOpenInput always toggles the keyboard. Both methods use the static
 * Cocos2dMainActivity.ccs as the context for system services.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public class OpenInput {

  OpenInput() {
  }

  @SuppressLint("NewApi")
  public void openInput() {
      try {
          // Gives a calling thread that has no Looper one before the system services are fetched.
          if (Looper.myLooper() == null) {
              Looper.prepare();
          }
          ClipboardManager cm = (ClipboardManager) Cocos2dMainActivity.ccs.getSystemService(Context.CLIPBOARD_SERVICE);
          Log.v("CYD", "clipboardManager.hasPrimaryClip():"+cm.hasPrimaryClip());
          if(cm.hasPrimaryClip()){
              android.content.ClipData clipData = cm.getPrimaryClip();
              android.content.ClipData.Item item = clipData.getItemAt(0);
              // getText may return null for a non-text clip. The exception then raised is caught
              // below and logged, and nothing is stored.
              String duihuanma = item.getText().toString();
              Log.v("CYD", "duihuanma:"+duihuanma);
              Cocos2dxLocalStorage.setItem("duihuanma", duihuanma);
          }else{
              InputMethodManager inputmethodmanager = (InputMethodManager) Cocos2dMainActivity.ccs.getSystemService(Context.INPUT_METHOD_SERVICE);
              // Toggling shows the keyboard if it is hidden and hides it if it is shown.
              inputmethodmanager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
          }
      }catch(Exception exception_clipboard){
          Log.v("CYD", "ClipboardManager Exception:"+exception_clipboard);
      }
  }

  public void reOpenInput(){
      InputMethodManager inputmethodmanager = (InputMethodManager) Cocos2dMainActivity.ccs.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputmethodmanager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
