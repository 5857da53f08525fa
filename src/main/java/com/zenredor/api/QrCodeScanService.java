/*
 * Requests a scan id for a container and reports the result on the EventBus: a 200 with data posts
 * QrCodeScanResultEvent carrying the scan id and container id from the reply, and anything else
 * posts a TextEvent tagged TAG_GET_QR_CODE_SCAN_ID_REQUEST.
 */
package com.zenredor.api;

import com.zenredor.eventbus.QrCodeScanResultEvent;
import com.zenredor.eventbus.TextEvent;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.request.ScanInfo;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QrCodeScanService {
    /**
     * Stays null until the first getInstance call; the service keeps no other state.
     */
    private static QrCodeScanService instance;

    private QrCodeScanService() {}

    public static QrCodeScanService getInstance() {
        if (instance == null) {
            instance = new QrCodeScanService();
        }
        return instance;
    }

    public void fetchQrCodeScanId(long containerId) {
        ApiClient.getInstance().getEndpoints().getQRCodeScanId(containerId)
                .enqueue(new Callback<GenericResponse<ScanInfo>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<ScanInfo>> call, Response<GenericResponse<ScanInfo>> response) {
                        switch (response.code()) {
                            case 200:
                                // A 200 whose body has no data falls back to the error event
                                // instead of posting a result with missing ids.
                                if (response.isSuccessful() && response.body().data != null) {
                                    // The container id comes from the server reply, not the
                                    // containerId argument, so subscribers receive whatever the
                                    // server sends back.
                                    EventBus.getDefault().post(new QrCodeScanResultEvent(response.body().data.getScanId(),
                                            response.body().data.getContainerId()));
                                } else {
                                    EventBus.getDefault().post(new TextEvent("TAG_GET_QR_CODE_SCAN_ID_REQUEST"));
                                }
                                break;
                            default:
                                EventBus.getDefault().post(new TextEvent("TAG_GET_QR_CODE_SCAN_ID_REQUEST"));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<ScanInfo>> call, Throwable throwable) {
                        EventBus.getDefault().post(new TextEvent("TAG_GET_QR_CODE_SCAN_ID_REQUEST"));
                    }
                });
    }
}
