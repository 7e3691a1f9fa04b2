/*
 * Calls ForestryApi against a BackendServer that is started before and stopped after each test.
 * Each test checks what log-in, profile update and sign upload leave in the local DAOs and in
 * MyApplication. Calls that return an Observable go through outcome, so the DAO writes they make
 * are done before anything is asserted.
 */
package com.sydatro.forestrygis;

import com.sydatro.forestrygis.bean.User;
import com.sydatro.forestrygis.entity.ScheduleItem;
import com.sydatro.forestrygis.net.ResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForestryApiTest extends AppTestCase {
    /**
     * A new server for each test, so accounts, grants and signs never carry over from another
     * test.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void loginStoresThePersonWithTheImeiTheServerBound() throws Exception {
        assertEquals(true, outcome(ForestryApi.getInstants().PersonLogin("ranger", "ranger123")));

        List<User> users = MyApplication.get().userDao.queryForAll();
        assertEquals(1, users.size());
        assertEquals(1, users.get(0).PersonID);
        assertEquals("测试护林员", users.get(0).PersonName);
        // The stored IMEI must be the one the server recorded for person 1, Endpoint must be the
        // server's own URL, and PayFun stays empty until something is granted.
        assertEquals(server.person(1).getString("IMEI"), users.get(0).IMEI);
        assertEquals(server.url(), users.get(0).Endpoint);
        assertEquals("", users.get(0).PayFun);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Object result = outcome(ForestryApi.getInstants().PersonLogin("ranger", "wrong"));

        assertEquals("用户名或密码错误", ((Throwable) result).getMessage());
        // A refused log-in stores no user row at all.
        assertEquals(0, MyApplication.get().userDao.rowsCount());
    }

    @Test
    public void updateFromAnotherDeviceGetsAnErrorAndNoProfile() throws Exception {
        outcome(ForestryApi.getInstants().PersonLogin("ranger", "ranger123"));
        // The grant exists only on the server; the local user keeps "" until an update succeeds.
        server.grantPayFun(1, "PF01");

        // PersonUpdate returns its ResponseData directly instead of an Observable, so no outcome
        // wait is needed.
        ResponseData response = ForestryApi.getInstants().PersonUpdate(1, "ANOTHER-PHONE");

        assertFalse(response.success);
        assertFalse(response.message.isEmpty());
        // After the refusal the stored PayFun is still "". The same call with the IMEI the server
        // holds then succeeds and puts "PF01" into currentUser.
        assertEquals("", MyApplication.get().userDao.queryForAll().get(0).PayFun);
        assertTrue(ForestryApi.getInstants().PersonUpdate(1, server.person(1).getString("IMEI")).success);
        assertEquals("PF01", MyApplication.get().currentUser.PayFun);
    }

    @Test
    public void uploadedSignShowsInTheSignCalendar() throws Exception {
        outcome(ForestryApi.getInstants().PersonLogin("ranger", "ranger123"));

        // The sign time, the window start and the window end are passed as separate strings, with
        // the sign at 08:30 inside the 08:00 to 12:00 window.
        ResponseData upload = (ResponseData) outcome(ForestryApi.getInstants().UploadSign(1, 1, (byte) 1, 41.85, 123.9,
                "2024-05-06 08:30:00", "08:00:00", "12:00:00", 0.0, ""));
        // The range is written with an unpadded month, "2024-5-01", and runs to the last second of
        // May 31, so it covers the sign on the 6th.
        ResponseData calendar = (ResponseData) outcome(ForestryApi.getInstants().SearchPersonSignCalendar(1, "2024-5-01", "2024-5-31 23:59:59"));

        assertTrue(upload.success);
        List<ScheduleItem> days = (List<ScheduleItem>) calendar.data;
        assertEquals(1, days.size());
        assertEquals(6, days.get(0).getDay());
        assertEquals(1, days.get(0).signType);
        assertEquals(1, days.get(0).signCount);
        // The test expects a single sign inside the morning window to count as 0.5 of a day.
        assertEquals(0.5, days.get(0).dayCount, 1e-9);
        assertEquals(1, days.get(0).signApprove);
    }
}
