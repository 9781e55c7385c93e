/*
 * Background job that, for the "loadSecurityCheckConfig" action, requests the security config from
 * the API and hands the result to a ConfigCallback tied to this service. Null or other actions are
 * ignored.
 */
package com.bytedance.topgo.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import unnamed.ApiRepository;
import unnamed.ConfigCallback;
import unnamed.RxHelper;

public class WorkService extends JobIntentService {

  @Override
  public void onHandleWork(@NonNull Intent intent) {
    String action = intent.getAction();
    if (action == null) {
      return;
    }
    if ("loadSecurityCheckConfig".equals(action)) {
      ApiRepository repository = ApiRepository.Holder.INSTANCE;
      ConfigCallback callback = new ConfigCallback(this);
      RxHelper.subscribe(repository.api.securityConfig(), callback);
    }
  }

  /**
   * Pairs a context with an explicit Intent that targets WorkService, built once in the
   * constructor.
   */
  public static class ServiceIntentHolder {

    public Context context;
    public final Intent intent;

    public ServiceIntentHolder(Context context) {
      this.context = context;
      this.intent = new Intent(context, WorkService.class);
    }
  }
}
