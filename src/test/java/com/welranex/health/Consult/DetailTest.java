/*
 * Drives the consultation detail screens end to end against the backend. A patient creates ECG or
 * picture orders through DataManager, the doctor takes them from the task hall and files a
 * diagnosis, and each side reads the result on its own detail screen. Because login replaces the
 * user in Config, tests switch between patient and doctor mid-flow by calling login again, and the
 * screens then make requests as that user. Screens are reached either by following the intents the
 * app starts or by building an activity directly with an id extra.
 */
package com.welranex.health.Consult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.welranex.health.Activity.ConversationActivity;
import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MineEcgActivity;
import com.welranex.health.Activity.MinePicActivity;
import com.welranex.health.Activity.MinePicDeailActivity;
import com.welranex.health.Activity.MissionDetailActivity;
import com.welranex.health.Activity.MissionPicDetailActivity;
import com.welranex.health.Activity.RechargeActivity;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.User;
import com.welranex.health.Model.UserEcgsCreate;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** B1, B2, B3 and P16: the ECG and picture consultation detail screens of patient and doctor. */
public class DetailTest extends ConsultCase {

    /**
     * Returns the shown text of the TextView with this id.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The patient's ECG order, opened from the ECG list. */
    private static EcgDetailActivity ecgOrder(MainActivity main) {
        // Follows the patient's taps: the ECG entry, the choice_all filter, then the first row of
        // the list.
        main.findViewById(R.id.mine_ecg).performClick();
        MineEcgActivity ecgs = next(MineEcgActivity.class);
        ecgs.findViewById(R.id.choice_all).performClick();
        firstRow(ecgs);
        EcgDetailActivity detail = next(EcgDetailActivity.class);
        // Returns only once the count-down layout is shown, since the callers then assert on the
        // loaded order.
        await(() -> detail.findViewById(R.id.count_down_layout).isShown());
        return detail;
    }

    @Test
    public void thePatientWaitsForADoctorOnAnEcgOrderOpenedByIdOrByAppEcgId() {
        MainActivity main = patientHome();
        // Created through DataManager so its app ECG id is known for opening the screen the second
        // way.
        UserEcgsCreate order = get(new DataManager(main).userEcgsCreate(1, 1));
        EcgDetailActivity byId = ecgOrder(main);
        assertEquals("请静候医生接单：", text(byId, R.id.count_down_title_textview));
        // Accepts a remaining time of 20 to 39 minutes, for example "00:29:57", so the check does
        // not depend on seconds spent since creation.
        assertTrue(text(byId, R.id.count_down_textview).matches("00:[23]\\d:\\d\\d"));
        assertFalse(byId.findViewById(R.id.contact_layout).isShown());
        // The playback entry is a dialog item under the patient ECG button; this path passes
        // source "0", while the local records list passes "1" (see EcgConsultTest).
        tap(byId.findViewById(R.id.patient_ecg), "心电波形回放");
        assertEquals("0", next(EcgPlaybackActivity.class).getIntent().getStringExtra("source"));
        // Opening with only appEcgID must load the same order, shown by the created time matching
        // the one opened by id.
        EcgDetailActivity byAppEcgId = Robolectric.buildActivity(EcgDetailActivity.class,
                new Intent(main, EcgDetailActivity.class).putExtra("appEcgID", order.getApp_ecg_id())).setup().get();
        await(() -> byAppEcgId.findViewById(R.id.count_down_layout).isShown());
        assertEquals(text(byId, R.id.created_time), text(byAppEcgId, R.id.created_time));
    }

    @Test
    public void theDoctorDiagnosesAnEcgOrderContactsThePatientAndEndsTheReview() {
        MainActivity main = patientHome();
        User patient = Config.getInstance().user();
        get(new DataManager(main).userEcgsCreate(1, 1));
        // newestMission logs the doctor in, and the last hall row is the order just created;
        // taking it opens MissionDetailActivity.
        newestMission().findViewById(R.id.mission_doctor_get).performClick();
        MissionDetailActivity mission = next(MissionDetailActivity.class);
        ((EditText) mission.findViewById(R.id.doctor_approval)).setText("窦性心律，正常心电图");
        mission.findViewById(R.id.doctor_approval_submit).performClick();
        EcgDetailActivity detail = next(EcgDetailActivity.class);
        // After submission the app opens the ECG detail; waiting for the description shows the
        // diagnosis was stored and loaded back.
        await(() -> text(detail, R.id.appraise_description).equals("窦性心律，正常心电图"));
        assertEquals("正常", text(detail, R.id.appraise_category));
        detail.findViewById(R.id.contact_text).performClick();
        // The chat target must be the patient's IM id, captured before login switched Config to
        // the doctor.
        assertEquals(patient.getIm_id(), next(ConversationActivity.class).getIntent().getStringExtra("targetId"));
        // With CALL_PHONE granted, the phone button starts the dial intent on the detail screen,
        // which is read from that screen's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.contact_phone).performClick();
        Intent[] dial = new Intent[1];
        await(() -> (dial[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The dialled number is the patient's mobile kept by patientHome.
        assertEquals("tel:" + mobile, dial[0].getDataString());
        Button end = detail.findViewById(R.id.doctor_approval_submit);
        // The end button opens a confirmation dialog; after confirming, the button text changes
        // and the button is disabled.
        tap(end, "确认结束");
        await(() -> text(detail, R.id.doctor_approval_submit).equals("审核已结束"));
        assertFalse(end.isEnabled());
    }

    @Test
    public void aPictureConsultationIsDiagnosedAndClosedByTheDoctorThenReadByThePatient() {
        // patientHome runs as the argument, so the patient is logged in and mobile is set before
        // the consultation is created with an empty picture list.
        UserPicConsultDetail consult = get(new DataManager(patientHome()).userPicConsultCreate(1, 1, "手臂红斑", "", "一周内", "[]"));
        newestMission().findViewById(R.id.mission_doctor_get).performClick();
        // Read just after newestMission logged the doctor in, so this is the doctor's IM id, which
        // the patient's chat later targets.
        String doctorIm = Config.getInstance().user().getIm_id();
        MissionPicDetailActivity mission = next(MissionPicDetailActivity.class);
        // Choosing the doctor_approval_cate_danger category is what the patient's screen later
        // shows as the category.
        mission.findViewById(R.id.doctor_approval_cate_danger).performClick();
        ((EditText) mission.findViewById(R.id.doctor_approval)).setText("接触性皮炎，建议就医");
        mission.findViewById(R.id.doctor_approval_submit).performClick();
        MinePicDeailActivity detail = next(MinePicDeailActivity.class);
        Button end = detail.findViewById(R.id.doctor_approval_submit);
        tap(end, "确认结束");
        await(() -> text(detail, R.id.doctor_approval_submit).equals("审核已结束"));

        // Logs the same patient back in, so the freshly built detail screen loads as the patient.
        login(0, mobile);
        MinePicDeailActivity read = Robolectric.buildActivity(MinePicDeailActivity.class,
                new Intent(detail, MinePicDeailActivity.class).putExtra("ecgId", consult.getId())).setup().get();
        await(() -> text(read, R.id.appraise_description).equals("接触性皮炎，建议就医"));
        assertEquals("危急", text(read, R.id.appraise_category));
        read.findViewById(R.id.contact_text).performClick();
        assertEquals(doctorIm, next(ConversationActivity.class).getIntent().getStringExtra("targetId"));
    }

    @Test
    public void aWaitingOrderIsMadeUrgentAfterTheChargeIsConfirmed() {
        MainActivity main = patientHome();
        get(new DataManager(main).userEcgsCreate(1, 1));
        EcgDetailActivity detail = ecgOrder(main);
        assertTrue(detail.findViewById(R.id.ecg_contact_tel).isShown());
        // The urgent item sits in a dialog opened by ecg_contact_tel, which must be visible while
        // the order is waiting.
        tap(detail.findViewById(R.id.ecg_contact_tel), "加急处理");
        // The charge must be confirmed in a second dialog before the success toast appears.
        await(() -> shows("加急处理将从余额扣除10.00元，是否继续？"));
        tap("确认");
        await(() -> toast().equals("已加急，医生将优先处理"));
    }

    @Test
    public void anUrgentActionBeyondTheBalanceLeadsToPayingTheDifference() {
        MainActivity main = patientHome();
        DataManager orders = new DataManager(main);
        // Creates consultations until a create request fails, which get reports as null; first
        // keeps the id of the earliest one.
        Integer first = null;
        for (UserPicConsultDetail c; (c = get(orders.userPicConsultCreate(1, 1, "复诊", "", "一周内", "[]"))) != null; ) {
            first = first == null ? c.getId() : first;
        }
        get(orders.userActionDo("urgent:1:" + first, 1));
        main.findViewById(R.id.mine_pic).performClick();
        // The list shows the newest first, so the row tapped is the last consultation created, not
        // the one already made urgent.
        firstRow(next(MinePicActivity.class));
        MinePicDeailActivity detail = next(MinePicDeailActivity.class);
        await(() -> detail.findViewById(R.id.count_down_layout).isShown());
        tap(detail.findViewById(R.id.ecg_contact_tel), "加急处理");
        await(() -> shows("余额不足，需补差价10.00元"));
        tap("确认");
        Intent recharge = next(RechargeActivity.class).getIntent();
        // The difference in the dialog (10.00) reaches the recharge screen as the action
        // "recharge:price" with count 10.
        assertEquals("recharge:price", recharge.getStringExtra("action"));
        assertEquals(10, recharge.getIntExtra("actionCount", 0));
    }

    @Test
    public void aDiagnosisArrivingWhileThePatientIsAwayIsNoticedOnReturn() {
        UserPicConsultDetail consult = get(new DataManager(patientHome()).userPicConsultCreate(1, 1, "手臂红斑", "", "一周内", "[]"));
        // The controller is kept so the test can drive the screen's lifecycle steps itself.
        ActivityController<MinePicDeailActivity> away = Robolectric.buildActivity(MinePicDeailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MinePicDeailActivity.class).putExtra("ecgId", consult.getId())).setup();
        await(() -> text(away.get(), R.id.pemarker).equals("手臂红斑"));
        // Pauses and stops the screen and saves its state, as when the patient leaves it.
        away.pause().stop().saveInstanceState(new Bundle());
        login(1, DOCTOR_MOBILE);
        // The doctor's requests use the stopped screen as context: doctorPicHave takes the
        // consultation, then the appraise call files the diagnosis with category 0.
        DataManager doctor = new DataManager(away.get());
        get(doctor.doctorPicHave("" + consult.getId()));
        get(doctor.doctorPicConsultsAppraise(consult.getId(), 0, "湿疹，外用药膏"));
        // With the patient back in Config, the screen's next poll runs as the patient.
        login(0, mobile);
        // Waits until the poll has added the EcgCheck fragment while the screen is stopped; on
        // resume the dialog must be showing.
        await(() -> away.get().getSupportFragmentManager().findFragmentByTag("EcgCheck") != null); // the next poll
        away.start().resume();
        assertTrue(shows("评估完成"));
    }

    @Test
    public void contactButtonsDoNothingWhileTheDetailIsNotLoaded() {
        patientHome();
        // Patient screens are opened while the patient is logged in; after the doctor logs in, the
        // doctor's screens get only the contact text and phone buttons.
        tapOnMissingOrder(EcgDetailActivity.class, R.id.contact_text, R.id.ecg_contact_tel, R.id.contact_phone);
        tapOnMissingOrder(MinePicDeailActivity.class, R.id.contact_text, R.id.ecg_contact_tel, R.id.contact_phone);
        login(1, DOCTOR_MOBILE);
        tapOnMissingOrder(MissionDetailActivity.class, R.id.contact_text, R.id.contact_phone);
        tapOnMissingOrder(MissionPicDetailActivity.class, R.id.contact_text, R.id.contact_phone);
        tapOnMissingOrder(MinePicDeailActivity.class, R.id.contact_text, R.id.contact_phone);
    }

    /** Opens the screen on an order the server does not know, then taps its contact buttons (none may fail). */
    private static void tapOnMissingOrder(Class<? extends Activity> screen, int... buttons) {
        // Every screen gets the same ecgId extra, 999999, which the javadoc says the server does
        // not know.
        Activity a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ecgId", 999999)).setup().get();
        // Waits for the failed detail request before tapping, and again afterwards, so any request
        // started by a tap also finishes inside this test.
        settle();
        for (int b : buttons) {
            a.findViewById(b).performClick();
        }
        settle();
    }
}
