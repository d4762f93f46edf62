/*
 * Subclasses FirebaseInstanceIdService without adding or overriding any behavior.
 */
package com.lorvirio.alarmmobile.android.webservice;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class AlarmFirebaseInstanceIdService extends FirebaseInstanceIdService{}
