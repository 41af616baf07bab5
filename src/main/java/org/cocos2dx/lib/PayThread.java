/*
 * Sends one key/value pair to the server over a fresh connection, on a thread started by the
 * constructor. Before sending, it stores Allinfo.nowDate under the key's text before the first "_"
 * plus "_lastSaveDate".
 */
package org.cocos2dx.lib;

public class PayThread implements Runnable {
    Thread th = new Thread(this);
    String key = "";
    String value = "";
    public PayThread(String nowkey,String nowValue){
        key = nowkey;
        value = nowValue;
        th.start();
    }

    @Override
    public void run() {
        DDYClient dc = new DDYClient();
        if(dc.socketIsConected()){
            String[] keyArr = key.split("_");
            String openid = keyArr[0];
            Cocos2dxLocalStorage.setItem(openid+"_lastSaveDate", Allinfo.nowDate);
            dc.sendToSever(key, value);
            dc.closeSocket();
        }
    }
}
