package com.pridelix.component.vms;

import java.io.Serializable;

/**
 * 版本更新请求实体 (the version-check request). The wscommontv update request extends it with the
 * SDK versions and the device information.
 */
public class VersionInfoReqEntity implements Serializable {
}
