package com.bytedance.topgo.activity

import com.bytedance.topgo.activity.common.CommonWebviewActivity

/**
 * An agreement link from the privacy checkboxes ("url", "title" extras), shown in the web view.
 */
class AgreementWebviewActivity : CommonWebviewActivity()
