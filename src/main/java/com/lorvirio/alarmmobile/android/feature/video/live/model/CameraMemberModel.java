/*
 * Wraps one CameraListItem from the web service response and exposes its fields to the live video
 * code, mostly by direct delegation, so setters such as setIsInEnhancedMode write through to that
 * item. Two members are equal when their items share a MAC address, which also drives hashCode.
 * The stream property methods combine the item's direct and VPN RTSP and upstream audio endpoints,
 * session token and per-path buffer sizes into RtspStreamProperties for the streamer.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamerUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.util.ArrayList;

/**
 * Maintains a single camera.
 */
public class CameraMemberModel implements ICameraMemberModel {

  /**
   * The only field, so the model holds no state of its own; getters, equality and stream settings
   * all read this item.
   */
  private final CameraListItem mCamera;

  public CameraMemberModel(CameraListItem camera) {
    mCamera = camera;
  }

  public String getMacAddress() {
    return mCamera.getMacAddress();
  }

  public String getIdentifier() {
    return mCamera.getIdentifier();
  }

  public String getCameraDescription() {
    return mCamera.getCameraDescription();
  }

  public boolean getSupportsRecordNow() {
    return mCamera.getSupportsRecordNow();
  }

  public boolean getSupportsPanTilt() {
    return mCamera.getSupportsPanTilt();
  }

  public int getDeviceId() {
    return mCamera.getDeviceId();
  }

  public boolean isUnableToConnect() {
    return mCamera.isUnableToConnect();
  }

  public ArrayList<PanTiltPreset> getPanTiltPresetItems() {
    return mCamera.getPanTiltPresetItems();
  }

  public boolean supportsRtspStreaming() {
    return mCamera.supportsRtspStreaming();
  }

  public CameraListItem getCameraListItem() {
    return mCamera;
  }

  public boolean supportsEnhancedMode() {
    return mCamera.supportsEnhancedMode();
  }

  public boolean supportsTwoWayAudio() {
    return mCamera.supportsTwoWayAudio();
  }

  public boolean getSupportsCenterCamera() {
    return mCamera.getSupportsCenterCamera();
  }

  /**
   * Changes the wrapped item itself, not a copy held by this model.
   */
  public void setUnableToConnect(boolean unableToConnect) {
    mCamera.setUnableToConnect(unableToConnect);
  }

  public boolean isIsInEnhancedMode() {
    return mCamera.isIsInEnhancedMode();
  }

  public double getEnhancedModeZoomThreshold() {
    return mCamera.getEnhancedModeZoomThreshold();
  }

  public void setIsInEnhancedMode(boolean isInEnhancedMode) {
    mCamera.setIsInEnhancedMode(isInEnhancedMode);
  }

  public boolean supportsUpstreamAudio() {
    return mCamera.supportsUpstreamAudio();
  }

  @Override
  public int getStreamConnectionType() {
    return mCamera.getStreamConnectionType();
  }

  public int getBufferForMobileRtspVpnStreamingInMs() {
    return mCamera.getBufferForMobileRtspVpnStreamingInMs();
  }

  public int getBufferForMobileRtspDirectStreamingInMs() {
    return mCamera.getBufferForMobileRtspDirectStreamingInMs();
  }

  public boolean supportsSeasonalContent() {
    return mCamera.getSupportsSeasonalOverlay();
  }

  public String getPassword() {
    return mCamera.getPassword();
  }

  public String getLogin() {
    return mCamera.getLogin();
  }

  public String getVpnEndpoint() {
    return mCamera.getVpnEndpoint();
  }

  public String getPublicEndpoint() {
    return mCamera.getPublicEndpoint();
  }

  public String getLocalEndpoint() {
    return mCamera.getLocalEndpoint();
  }

  public boolean hasLiveVideoFrameThumbnailUrl() {
    return mCamera.hasLiveVideoFrameThumbnailUrl();
  }

  public String getLiveVideoFrameThumbnailUrl() {
    return mCamera.getLiveVideoFrameThumbnailUrl();
  }

  @Override
  public boolean supportsFullDuplex() {
    return mCamera.getSupportsFullDuplex();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    // Requires the exact class, so a subclass instance never equals a CameraMemberModel; cameras
    // are then compared by MAC address alone, so two wrappers around different items with the same
    // MAC are equal.
    if (o == null || CameraMemberModel.class != o.getClass()) { return false; }
    CameraMemberModel that = (CameraMemberModel) o;
    return mCamera.getMacAddress().equals(that.mCamera.getMacAddress());
  }

  @Override
  public int hashCode() {
    // Hashes the same MAC address that equals compares, keeping hash-based collections consistent
    // with equals.
    return mCamera.getMacAddress().hashCode();
  }

  /**
   * Wraps this member in a one-camera bounded group that is not a grid subgroup; its identifier is
   * then this camera's identifier.
   */
  public CameraGroupModel toCameraGroup() {
    return new BoundedCameraGroupModel(this, false);
  }

  @Override
  public String toString() {
    return "CameraMemberModel{" +
        "mCamera=" + mCamera.getCameraDescription() +
        '}';
  }

  public VideoViewHolderTypeEnum getViewType() {
    return mCamera.getViewType();
  }

  /**
   * Passes both the direct and the VPN RTSP endpoint plus the session token to StreamerUtils,
   * together with the requested endpoint type.
   */
  private String getRtspEndpointForCamera(StreamEndpointEnum endpoint) {
    return StreamerUtils.getRtspEndpointForCamera(mCamera.getRtspDirectEndpoint(),
        mCamera.getVpnRtspEndpoint(),
        mCamera.getCameraSessionToken(),
        endpoint);
  }

  /**
   * Builds one path's EndPointUrl: the RTSP and upstream audio addresses are resolved for the same
   * endpoint type and paired with that path's buffer in milliseconds.
   */
  private EndPointUrl getRtspEndpoint(StreamEndpointEnum endpoint, int bufferMs) {
    String rtspEndpointForCamera = getRtspEndpointForCamera(endpoint);
    String upstreamAudioEndpointForCamera = StreamerUtils.getUpstreamAudioEndpoint(mCamera.getDirectUpstreamAudioEndpoint(),
        mCamera.getVpnUpstreamAudioEndpoint(),
        mCamera.getCameraSessionToken(),
        endpoint);
    return new EndPointUrl(endpoint, rtspEndpointForCamera, upstreamAudioEndpointForCamera, bufferMs);
  }

  public RtspStreamProperties toStreamProperties2wa(float upstreamAudioVolume,
                                                    boolean supportsUpstreamAudio,
                                                    boolean startDownstreamAudioMuted) {
    // The VPN and direct EndPointUrls each carry their own buffer, read from
    // getBufferForMobileRtspVpnStreamingInMs and getBufferForMobileRtspDirectStreamingInMs
    // respectively, and the Identifier is keyed by MAC address.
    return new RtspStreamProperties(true,
        supportsUpstreamAudio,
        upstreamAudioVolume,
        mCamera.getLogin(),
        mCamera.getPassword(),
        getRtspEndpoint(StreamEndpointEnum.VPN, getBufferForMobileRtspVpnStreamingInMs()),
        startDownstreamAudioMuted,
        getRtspEndpoint(StreamEndpointEnum.DIRECT, getBufferForMobileRtspDirectStreamingInMs()),
        mCamera.getDirectConnectionMayWork(),
        mCamera.getVpnForcedDelayMs(),
        new Identifier(mCamera.getMacAddress(), mCamera.getCameraDescription()),
        false,
        mCamera.getSupportsFullDuplex());
  }

  public RtspStreamProperties toStreamProperties() {
    // Same endpoints as toStreamProperties2wa, without login, upstream-audio or muting
    // settings.
    return new RtspStreamProperties(getRtspEndpoint(StreamEndpointEnum.VPN, getBufferForMobileRtspVpnStreamingInMs()),
        getRtspEndpoint(StreamEndpointEnum.DIRECT, getBufferForMobileRtspDirectStreamingInMs()),
        mCamera.getDirectConnectionMayWork(),
        mCamera.getVpnForcedDelayMs(),
        new Identifier(mCamera.getMacAddress(), mCamera.getCameraDescription()));
  }

  /**
   * Keys the Identifier by the item's identifier, whereas both stream property methods key theirs
   * by MAC address.
   */
  public Identifier toIdentifier() {
    return new Identifier(getIdentifier(), getCameraDescription());
  }
}
