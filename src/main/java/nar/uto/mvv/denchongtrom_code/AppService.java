/*
 * A service that cannot be bound: onBind returns null, so clients can only start it.
 */
package nar.uto.mvv.denchongtrom_code;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
