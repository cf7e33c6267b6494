// Stand-in for the vendor ECG library's EcgDataSeriaManager (com.symetia.ecg.axd.lib, not served by
// any registry): keeps a locally saved recording under its ECG number, in a file of that name in
// AppBluetoothMsg.mEcgWorkDirectory (one text line describing the record).
package com.symetia.ecg.axd.lib.collect.EcgDataSeriaManager;

import android.util.Log;

import com.symetia.ecg.axd.lib.collect.bean.EcgNoOfEcgDataBean;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class EcgDataSeriaManager {

    private static final EcgDataSeriaManager INSTANCE = new EcgDataSeriaManager();

    public static EcgDataSeriaManager getInstance() {
        return INSTANCE;
    }

    public void delete(File file) {
        if (file != null && file.exists() && !file.delete()) {
            Log.w("EcgDataSeriaManager", "could not delete " + file);
        }
    }

    public void SeriaEcgdata(EcgNoOfEcgDataBean bean, String ecgNo) {
        File dir = new File(AppBluetoothMsg.mEcgWorkDirectory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("EcgDataSeriaManager", "no work directory " + dir);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, ecgNo))) {
            out.write(String.valueOf(bean).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("EcgDataSeriaManager", "could not write " + ecgNo, e);
        }
    }
}
