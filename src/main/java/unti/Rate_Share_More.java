package unti;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Rate_Share_More {

    //mo trang cua ung dung tren cho ung dung
    public static void goToApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }
}
