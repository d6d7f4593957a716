package com.pridelix.wsplayersdk.vms;

/**
 * The data part of a DRM info reply (DrmInfoResEntity.getData). Nothing reads a field of it yet.
 */
public class DrmInfoData {
}
