package com.lorvirio.alarmmobile.android.feature.chatbot.permission

import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker

/**
 * The chatbot has no permission in PermissionEnum, so the feature stays unavailable for every
 * permission set.
 */
class ChatbotPermissionChecker : UnimplementedFeaturePermissionsChecker()
