/*
 * Lets the user pan and pinch-zoom a photo behind a circular frame, then crops the full-size image
 * to the framed area and returns it as a saved JPEG's URI. Every touch on the root view goes to
 * the scale detector first; pinch callbacks change the photo's scale, while single-finger moves
 * shift its layout bounds. Lifting the finger snaps the bounds so the photo covers the frame
 * again. The touch and scale handlers share the span, pointer and isScaling fields. On save, the
 * source URI is read from the arguments again and the view's scale and offset are mapped onto
 * bitmap pixels.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton
import java.io.File
import java.io.FileOutputStream

class AmbientPhotoEditorFragment: AlarmFragment(), View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    private lateinit var scaleGestureDetector: ScaleGestureDetector
    private lateinit var profilePhotoCircleBorder: ImageView
    private lateinit var profilePhoto: ImageView
    private lateinit var saveButton: AlarmButton

    /**
     * Starts true, so single-finger drags are ignored until the first ACTION_UP clears it.
     */
    private var isScaling: Boolean = true
    private var prevSpanX: Float = 0f
    private var prevSpanY: Float = 0f
    private var prevPointerX: Float = 0f
    private var prevPointerY: Float = 0f
    /**
     * Longer side over shorter side, so always at least 1 (4000x3000 gives 1.333); it is both the
     * starting scale and the zoom-out limit.
     */
    private var imageAspectRatio: Float = 1.0f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        scaleGestureDetector = ScaleGestureDetector(context, this)
        val rootView = inflater.inflate(R.layout.ambient_photo_editor_fragment, container, false)
        // Listening on the root view lets gestures anywhere on the screen drive the photo, not
        // only touches on the photo itself.
        rootView.setOnTouchListener(this)

        profilePhotoCircleBorder = rootView.findViewById(R.id.profile_photo_circle_border)
        profilePhoto = rootView.findViewById(R.id.profile_photo)
        arguments?.getString(PROFILE_PHOTO_KEY)?.let {
            profilePhoto.setImageURI(Uri.parse(it))
            // The photo starts enlarged on both axes by this ratio, and scaleProfilePhotoView
            // never lets it shrink to this value or below.
            imageAspectRatio = getAspectRatio(profilePhoto.drawable.intrinsicWidth.toFloat(),
                profilePhoto.drawable.intrinsicHeight.toFloat())
            profilePhoto.scaleX = imageAspectRatio
            profilePhoto.scaleY = imageAspectRatio
        }

        saveButton = rootView.findViewById(R.id.save_button)
        saveButton.setOnClickListener {
            // Saving does nothing when the context or the photo argument is missing.
            context?.contentResolver?.let { contentResolver ->
                arguments?.getString(PROFILE_PHOTO_KEY)?.let { imageUri ->
                    val croppedImage = getCroppedImage(imageUri, contentResolver)
                    finishFragment(saveBitmap(croppedImage) ?: "")
                }
            }
        }

        return rootView
    }

    override fun getTitleResource(): Int {
        return R.string.ambient_new_login
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The detector is fed first so that onScaleBegin can set isScaling before the branches
        // below read it.
        scaleGestureDetector.onTouchEvent(event)
        if (event?.action == MotionEvent.ACTION_UP) {
            adjustProfilePhotoViewBounds()
            // After the finger lifts, single-finger moves may pan the photo again.
            isScaling = false
            prevSpanX = 0f //reset any reference for scaling when scaling stops
            prevSpanY = 0f //reset any reference for scaling when scaling stops
        } else if (event?.action == MotionEvent.ACTION_DOWN) {
            // The touch-down point is the anchor for the 10-pixel dead zone in
            // moveProfilePhotoView.
            prevPointerX = event.x
            prevPointerY = event.y
        } else if (event?.action == MotionEvent.ACTION_MOVE && event.pointerCount == 1 && !isScaling) {
            moveProfilePhotoView(event)
        }

        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        isScaling = true
        detector?.let {
            // Seeding the spans here makes the first onScale compare against where the pinch
            // started.
            prevSpanX = it.currentSpanX
            prevSpanY = it.currentSpanY
        }
        return true
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        detector?.let {
            scaleProfilePhotoView(it)
            // The reference is refreshed on each callback, so every event is compared with the one
            // before it, not with the pinch start.
            prevSpanX = it.currentSpanX
            prevSpanY = it.currentSpanY
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
    }

    private fun adjustProfilePhotoViewBounds() {
        //snap the scaled photo back so that it keeps covering the circle border
        val extraScaleFactor = getExtraScaleFactor(
            profilePhoto.drawable.intrinsicHeight, profilePhoto.drawable.intrinsicWidth)
        // The arguments are swapped, so the first factor exceeds 1 only for portrait images and
        // this one only for landscape images; this removes the aspect enlargement from that axis.
        val extraScaleFactor2 = getExtraScaleFactor(
            profilePhoto.drawable.intrinsicWidth, profilePhoto.drawable.intrinsicHeight)
        // This is half the amount the scaled photo overhangs its box on one side: a 600-pixel-wide
        // view at scaleX 2 with factor 1 gives (1200 - 600) / 2 = 300.
        val horizontalMarginDecrease =
            (((profilePhoto.width.toFloat() * (profilePhoto.scaleX / extraScaleFactor)) - profilePhoto.width) / 2).toInt()
        val verticalMarginDecrease =
            (((profilePhoto.height.toFloat() * (profilePhoto.scaleY / extraScaleFactor2)) - profilePhoto.height) / 2).toInt()

        // If the scaled left edge would sit inside the frame, the box moves so that its left edge
        // lies that overhang to the right of the frame's left; otherwise the same check runs on
        // the right edge. At most one side changes per axis.
        if (profilePhoto.left - horizontalMarginDecrease > profilePhotoCircleBorder.left) {
            profilePhoto.left = profilePhotoCircleBorder.left + horizontalMarginDecrease
            profilePhoto.right = profilePhotoCircleBorder.right + horizontalMarginDecrease
        } else if (profilePhoto.right + horizontalMarginDecrease < profilePhotoCircleBorder.right) {
            profilePhoto.left = profilePhotoCircleBorder.left - horizontalMarginDecrease
            profilePhoto.right = profilePhotoCircleBorder.right - horizontalMarginDecrease
        }

        if (profilePhoto.top - verticalMarginDecrease > profilePhotoCircleBorder.top) {
            profilePhoto.top = profilePhotoCircleBorder.top + verticalMarginDecrease
            profilePhoto.bottom = profilePhotoCircleBorder.bottom + verticalMarginDecrease
        } else if (profilePhoto.bottom + verticalMarginDecrease < profilePhotoCircleBorder.bottom) {
            profilePhoto.top = profilePhotoCircleBorder.top - verticalMarginDecrease
            profilePhoto.bottom = profilePhotoCircleBorder.bottom - verticalMarginDecrease
        }
    }

    private fun moveProfilePhotoView(event: MotionEvent) {
        // Movement within 10 pixels of the anchor is ignored, and the anchor moves only when a
        // shift is applied. From 100, a move to 112 shifts the photo 12 and the anchor becomes
        // 112; a later 105 does nothing.
        val extraPixels = 10
        if (event.x > prevPointerX + extraPixels) {
            val pixelDistance = (event.x - prevPointerX).toInt()
            profilePhoto.left = profilePhoto.left + pixelDistance
            profilePhoto.right = profilePhoto.right + pixelDistance
            prevPointerX = event.x
        } else if (event.x < prevPointerX - extraPixels) {
            val pixelDistance = (prevPointerX - event.x).toInt()
            profilePhoto.left = profilePhoto.left - pixelDistance
            profilePhoto.right = profilePhoto.right - pixelDistance
            prevPointerX = event.x
        }

        if (event.y > prevPointerY + extraPixels) {
            val pixelDistance = (event.y - prevPointerY).toInt()
            profilePhoto.top = profilePhoto.top + pixelDistance
            profilePhoto.bottom = profilePhoto.bottom + pixelDistance
            prevPointerY = event.y
        } else if (event.y < prevPointerY - extraPixels) {
            val pixelDistance = (prevPointerY - event.y).toInt()
            profilePhoto.top = profilePhoto.top - pixelDistance
            profilePhoto.bottom = profilePhoto.bottom - pixelDistance
            prevPointerY = event.y
        }
    }

    private fun scaleProfilePhotoView(scaleGestureDetector: ScaleGestureDetector) {
        // Each qualifying event changes the scale by a fixed 0.05 on both axes, however far the
        // fingers moved past the 5-pixel threshold.
        val extraPixels = 5
        val magicNumber = 0.05f
        if (profilePhoto.scaleX < 5 &&
            (scaleGestureDetector.currentSpanX > prevSpanX + extraPixels ||
                    scaleGestureDetector.currentSpanY > prevSpanY + extraPixels)) {
            profilePhoto.scaleX = profilePhoto.scaleX + magicNumber
            profilePhoto.scaleY = profilePhoto.scaleY + magicNumber
        } else if (profilePhoto.scaleX - magicNumber > imageAspectRatio &&
            (scaleGestureDetector.currentSpanX < prevSpanX - extraPixels ||
                    scaleGestureDetector.currentSpanY < prevSpanY - extraPixels)) {
            profilePhoto.scaleX = profilePhoto.scaleX - magicNumber
            profilePhoto.scaleY = profilePhoto.scaleY - magicNumber
        }
    }

    private fun saveBitmap(croppedBitmap: Bitmap): String {
        // The file name is fixed, so each save overwrites the previous crop in the app's external
        // pictures folder.
        val file = File(
            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "cropped_image1.jpg")
        val stream = FileOutputStream(file)
        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        stream.close()

        return Uri.fromFile(file).toString()
    }

    private fun getCroppedImage(bitmapUri: String, contentResolver: ContentResolver): Bitmap {
        val imageUri = Uri.parse(bitmapUri)

        // ImageDecoder is used from API 28, the MediaStore call below that; either decodes the
        // image at full resolution, not the view's size.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val source = ImageDecoder.createSource(contentResolver, imageUri)
            ImageDecoder.decodeBitmap(source)
        } else {
            MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
        }

        val extraScaleFactor = getExtraScaleFactor(bitmap.height, bitmap.width)
        val extraScaleFactor2 = getExtraScaleFactor(bitmap.width, bitmap.height)
        // Dividing by the view scale, minus the aspect factor, gives the visible part in bitmap
        // pixels. For a 3000x4000 image at scale 2.667: the factor is 1.333, so 3000 / 2 = 1500
        // wide, and 4000 / 2.667 = 1500 high.
        val newWidth = (bitmap.width.toFloat() / (profilePhoto.scaleX / extraScaleFactor)).toInt()
        val newHeight = (bitmap.height.toFloat() / (profilePhoto.scaleY / extraScaleFactor2)).toInt()
        // Each offset is a centred crop plus the photo's shift from the frame, converted into
        // bitmap pixels. With a 600-pixel frame and a 1500-pixel crop, a 40-pixel shift adds 100,
        // giving x = 750 + 100 = 850. createBitmap throws IllegalArgumentException if the region
        // falls outside the source.
        return Bitmap.createBitmap(
            bitmap,
            (bitmap.width - newWidth) / 2 +
                (((profilePhotoCircleBorder.left - profilePhoto.left).toFloat() /
                    ((profilePhotoCircleBorder.right - profilePhotoCircleBorder.left).toFloat() / newWidth)).toInt()),
            (bitmap.height - newHeight) / 2 +
                (((profilePhotoCircleBorder.top - profilePhoto.top).toFloat() /
                        ((profilePhotoCircleBorder.bottom - profilePhotoCircleBorder.top).toFloat() / newHeight)).toInt()),
            newWidth,
            newHeight)
    }

    /**
     * The result goes under EDITED_PROFILE_PHOTO_KEY before the inherited no-argument
     * finishFragment closes the screen.
     */
    private fun finishFragment(resultUri: String) {
        setFragmentResults(Bundle().apply {
            putString(EDITED_PROFILE_PHOTO_KEY, resultUri)
        })
        finishFragment()
    }

    private fun getAspectRatio(width: Float, height: Float): Float {
        return if (width > height) {
            width / height
        } else {
            height / width
        }
    }

    /**
     * This returns height over width only when the first argument is larger, else 1; callers swap
     * the arguments to get the factor for the other axis.
     */
    private fun getExtraScaleFactor(height: Int, width: Int): Float {
        return if (height > width) {
            height.toFloat() / width
        } else {
            1f
        }
    }

    companion object {
        private const val PROFILE_PHOTO_KEY = "profile_photo_key"
        private const val EDITED_PROFILE_PHOTO_KEY = "edited_profile_photo_key"

        /**
         * The stored string is parsed as a Uri both when the view is built and again when the crop
         * is made.
         */
        fun newInstance(profilePhotoPath: String): AmbientPhotoEditorFragment {
            val result = AmbientPhotoEditorFragment()
            val arguments = Bundle()
            arguments.putString(PROFILE_PHOTO_KEY, profilePhotoPath)
            result.arguments = arguments

            return result
        }
    }
}
