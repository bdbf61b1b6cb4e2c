package com.evdalio.station;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.evdalio.station.model.dto.ShaanXiPageItemDto;
import com.evdalio.station.model.net.location.BDLocationManager;
import com.evdalio.station.ui.video.DemandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** The share data built from the annotated fields, and the location handed to a listener. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndLocationTest {

    @Test
    public void shareShowsTheAnnotatedFieldsOfTheItemAndItsSuperclassLeavingOutEmptyOnes() throws Exception {
        Harness.startServer();
        ShaanXiPageItemDto dto = new ShaanXiPageItemDto();
        dto.setARTICLEID("300001");
        dto.setTITLE("陕西要闻");
        dto.setINTROTITLE("导语");
        dto.setABSTRACT("摘要");
        dto.setURL("http://m.station.example/news/300001.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandActivity.class).putExtra("data", dto);
        DemandActivity demand = Robolectric.buildActivity(DemandActivity.class, intent).setup().get();
        demand.findViewById(R.id.tv_playing).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("陕西要闻", shadowOf(share).getTitle().toString());
        assertEquals("摘要\nhttp://m.station.example/news/300001.html", shadowOf(share).getMessage().toString());
        share.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.waitFor("share dialog closed", () -> !share.isShowing());
    }

    @Test
    public void requestLocationHandsOnTheDeviceLocationUntilStopped() {
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(device).simulateLocation(fix(34.2658, 108.9541));
        List<BDLocation> got = new ArrayList<>();
        BDLocationManager.getInstance().requestLocation(got::add);
        Harness.waitFor("location", () -> !got.isEmpty());
        assertEquals(34.2658, got.get(0).getLatitude(), 1e-9);
        assertEquals(108.9541, got.get(0).getLongitude(), 1e-9);
        assertEquals("bd09ll", got.get(0).getCoorType());

        shadowOf(device).simulateLocation(fix(34.3, 108.9));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(34.3, got.get(got.size() - 1).getLatitude(), 1e-9);
        BDLocationManager.getInstance().stop();
        int heard = got.size();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(heard, got.size());
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
