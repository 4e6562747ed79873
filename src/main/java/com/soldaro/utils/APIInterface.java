/*
 * Declares the school server's HTTP endpoints for Retrofit, which turns each method into a Call
 * whose path is resolved against the client's base URL. Apart from the single GET for standards
 * and divisions, every call is a POST whose payload travels as one string named "data". That
 * string is form-encoded, except for the homework upload, which is multipart. Every call except
 * the two logins takes the Authorization header value as a parameter, so each caller must pass it
 * itself. The reply type of each Call decides which bean the converter fills.
 */
package com.soldaro.utils;

import com.soldaro.beans.AddHomeWorkReponse;
import com.soldaro.beans.AddNewAnnouncementResponse;
import com.soldaro.beans.AnnouncementListResponse;
import com.soldaro.beans.DeleteAnnouncementResponse;
import com.soldaro.beans.ForgotPasswordOTPRequestResponse;
import com.soldaro.beans.ForgotPasswordOTPVerifyResponse;
import com.soldaro.beans.HomeWorkDeleteResponse;
import com.soldaro.beans.HomeWorkListReseponse;
import com.soldaro.beans.MarkStudentAttendanceResponse;
import com.soldaro.beans.MessageSendResponse;
import com.soldaro.beans.PasswordChangeResponse;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.beans.StandardDivisionResponse;
import com.soldaro.beans.StudentAttendanceResponse;
import com.soldaro.beans.StudentListResponse;
import com.soldaro.studentbeans.AnnouncementParentResponse;
import com.soldaro.studentbeans.AttendanceParentResponse;
import com.soldaro.studentbeans.FeesStatusResponse;
import com.soldaro.studentbeans.MessagesParentFetchResponse;
import com.soldaro.studentbeans.ReportCardResponse;
import com.soldaro.studentbeans.StudentLoginResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Staff and admin login comes first and, like the parent login further down, sends no
 * Authorization header of its own.
 */
public interface APIInterface {
    /**
     * Admin and USER LOGIN
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<StaffLoginResponse> adminUserLogin(
            @Field("data") String data
    );

    /**
     * Uses its own path but shares PasswordChangeResponse with the last forgot-password step. If
     * the client carries BasicAuthInterceptor, that interceptor's header() call replaces the
     * Authorization value passed to any of these methods.
     */
    @FormUrlEncoded
    @POST("user/reset_password")
    Call<PasswordChangeResponse> changePassword(
            @Field("data") String data,
            @Header("Authorization") String auth
    );

    /**
     * The forgot-password flow is three separate POSTs, numbered st1 to st3 in their paths. Each
     * takes its own data payload and header, and nothing in this interface enforces the order in
     * which they are called.
     */
    @FormUrlEncoded
    @POST("user/forgost_pass_st1")
    Call<ForgotPasswordOTPRequestResponse> forgotPasswordOTPRequest(
            @Field("data") String data,
            @Header("Authorization") String auth
    );

    @FormUrlEncoded
    @POST("user/forgost_pass_st2")
    Call<ForgotPasswordOTPVerifyResponse> forgotPasswordOTPVerify(
            @Field("data") String data,
            @Header("Authorization") String auth
    );

    @FormUrlEncoded
    @POST("user/forgost_pass_st3")
    Call<PasswordChangeResponse> changePasswordFromForgot(
            @Field("data") String data,
            @Header("Authorization") String auth
    );


    /**
     * The only GET in the interface: it has no body, so the header is its whole input.
     */
    @GET("std_div")
    Call<StandardDivisionResponse> getStandardDivision(@Header("Authorization") String authorization);

    @FormUrlEncoded
    @POST("student")
    Call<StudentListResponse> studentList(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("attendance/create")
    Call<MarkStudentAttendanceResponse> markAttendance(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("classAttList")
    Call<StudentAttendanceResponse> studentAttendance(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    /**
     * This is the staff-side announcement list; the parent side uses getAnnouncementParent, which
     * has a different reply type.
     */
    @FormUrlEncoded
    @POST("announcementList")
    Call<AnnouncementListResponse> getAnnouncement(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("createAnnouncement")
    Call<AddNewAnnouncementResponse> addAnnouncement(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("deleteAnnouncement")
    Call<DeleteAnnouncementResponse> deleteAnnouncement(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("assignment/show_all")
    Call<HomeWorkListReseponse> getHomeWorkTeacherWise(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    /**
     * Sends the file part and the data part in one multipart request. addHomeWorkWithoutImage
     * posts the same kind of record without a file and returns the same reply type, so the caller
     * chooses between the two by whether an image was picked.
     */
    @Multipart
    @POST("assignment/create")
    Call<AddHomeWorkReponse> addHomeWork(
            @Part MultipartBody.Part file,
            @Part("data") String  data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("assignment/no_img_create")
    Call<AddHomeWorkReponse> addHomeWorkWithoutImage(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("assignment/delete")
    Call<HomeWorkDeleteResponse> deleteHomeWork(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    /**
     * Posts to the sendStudentSms path; the recipients and the text are whatever the data string
     * carries.
     */
    @FormUrlEncoded
    @POST("sendStudentSms")
    Call<MessageSendResponse> sendMessageToParents(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );


    /**
     * Parent USER LOGIN
     */
    @FormUrlEncoded
    @POST("parent/login")
    Call<StudentLoginResponse> studentLogin(
            @Field("data") String data
    );

    /**
     * Parent-side calls follow the parent login above, which, like the staff login, needs no
     * Authorization header.
     */
    @FormUrlEncoded
    @POST("parent/announcement")
    Call<AnnouncementParentResponse> getAnnouncementParent(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    /**
     * Parent homework reuses HomeWorkListReseponse, the same reply type as the teacher-wise list.
     */
    @FormUrlEncoded
    @POST("parent/assignment")
    Call<HomeWorkListReseponse> getHomeWorkParent(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("parent/message")
    Call<MessagesParentFetchResponse> getMessagesParent(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );


    @FormUrlEncoded
    @POST("parent/attendance")
    Call<AttendanceParentResponse> getAttendanceStudent(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    @FormUrlEncoded
    @POST("parent/result")
    Call<ReportCardResponse> getReportCardStudent(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

    /**
     * Fee outstanding details for a student come back as FeesStatusResponse.
     */
    @FormUrlEncoded
    @POST("parent/feesOutstanding")
    Call<FeesStatusResponse> getFeesDetails(
            @Field("data") String data,
            @Header("Authorization") String authorization
    );

}
