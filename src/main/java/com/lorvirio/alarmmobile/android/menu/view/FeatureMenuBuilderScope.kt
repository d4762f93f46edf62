package com.lorvirio.alarmmobile.android.menu.view

/**
 * This scope holds the builder in order to allow the lambdas in this package to access the builder.
 */
internal class FeatureMenuBuilderScope(val builder: FeatureMenuBuilder)
