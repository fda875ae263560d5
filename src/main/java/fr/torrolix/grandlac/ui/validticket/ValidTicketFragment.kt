/*
 * Shows a validated ticket full screen: the ticket is read from the fragment arguments, then
 * either the holder's photo or the ticket image is loaded into the logo view. Two circles take
 * their colors from the ticket's comma-separated color string, and a zone spins endlessly. Full
 * screen is requested from the host activity on attach and restored on detach. Touching the
 * container drags the spinning zone and speeds up its turn until release.
 */
package fr.torrolix.grandlac.ui.validticket

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import com.bumptech.glide.Glide

import fr.torrolix.grandlac.R
import fr.torrolix.grandlac.config.Config
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment
import fr.torrolix.grandlac.ui.base.BaseTranslator
import fr.torrolix.grandlac.ui.base.BaseUiFragment
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

import kotlinx.android.synthetic.main.fragment_valid_ticket_detail_v2.*

class ValidTicketFragment : BaseUiFragment<ValidTicketAction, ValidTicketUiModel, ValidTicketTranslator>() {

    // Set in onViewCreated, and only when arguments exist; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var mValidTicket: TorrolixTicket

    // Null until setupAnimation runs; kept so onDestroyView can cancel the endless rotation.
    private var rotationAnimator: ObjectAnimator? = null

    companion object {
        const val TAG = "ValidTicketFragment"

        /**
         * The bundle should carry the ticket under Config.MY_VALID_TICKET; with no arguments no
         * image is loaded and no animation starts.
         */
        fun newInstance(bundle : Bundle? = null): ValidTicketFragment {
            val fragment = ValidTicketFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    interface OnFragmentInteractionListener : BaseFragment.OnFragmentInteractionListener

    override fun render(ui: ValidTicketUiModel) {

    }

    override fun translator(): ValidTicketTranslator {
        // Scoped to the activity, so fragments of the same activity share one translator instance.
        return ViewModelProviders.of(requireActivity(), BaseTranslator.Factory).get(ValidTicketTranslator::class.java)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_valid_ticket_detail_v2, container, false)
    }

    // Only a host implementing the listener switches to full screen; the safe cast skips any other
    // activity.
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (activity as? BaseFragment.OnFragmentInteractionListener)?.setFullScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // If the key is absent, the cast of null to a non-null type throws.
            mValidTicket = it.getParcelable(Config.MY_VALID_TICKET) as TorrolixTicket

            // photoMandatory is nullable, and only true selects the user photo; false or null show
            // the ticket image, and both fall back to the splash logo on load error.
            if(mValidTicket.photoMandatory == true) {
                Glide.with(activity).load(mValidTicket.userPhoto).error(R.drawable.splashscreen_logo).fitCenter().into(im_logo)
            } else {
                Glide.with(activity).load(mValidTicket.imageValidTicket).error(R.drawable.splashscreen_logo).fitCenter().into(im_logo)
            }

            // For example, "FF0000,00FF00" gives two entries; a string with one entry leaves the
            // second color red.
            setupAnimation(mValidTicket.getmColorString().split(","))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The rotation repeats forever, so it is cancelled with the view it turns.
        rotationAnimator?.cancel()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as? BaseFragment.OnFragmentInteractionListener)?.restaureFullScreen()
    }

    private fun setupAnimation(colors : List<String>){
        // Colors are hex values without '#'; fall back to red when missing or invalid
        val color1 = try {
            // A missing index also lands in the catch, so any absent or malformed entry becomes
            // red.
            Color.parseColor("#${colors.get(0)}")
        }catch (e: Exception){
            Color.RED
        }
        val color2 = try {
            Color.parseColor("#${colors.get(1)}")
        }catch (e: Exception){
            Color.RED
        }
        image_color_1.circleColor = color1
        image_color_2.circleColor = color2

        // Captured by the touch listener: dx and dy hold the last raw touch point, and id holds
        // the pointer seen on ACTION_DOWN.
        var dx = 0f
        var dy = 0f
        var id = -1

        // Turns a full circle from the current angle every 5000 ms at constant speed.
        val objectAnimator = ObjectAnimator.ofFloat(zone_circle_rotate, View.ROTATION, zone_circle_rotate.rotation, zone_circle_rotate.rotation + 360f)
            .apply {
                duration = 5000
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
        rotationAnimator = objectAnimator

        // Dragging moves the rotation zone under the finger and speeds up the rotation until release
        constraint_layout_container.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when(motionEvent.action){
                    MotionEvent.ACTION_DOWN -> {
                        // Centers the zone under the finger. With the parent at the screen origin,
                        // rawX 500, x 100 and width 200 give translationX 300, so the center sits
                        // at 100 + 300 + 100 = 500.
                        val newX = motionEvent.rawX - zone_rotation.x - (zone_rotation.width / 2)
                        val newY = motionEvent.rawY - zone_rotation.y - (zone_rotation.height / 2)
                        zone_rotation.translationX = newX
                        zone_rotation.translationY = newY
                        dx = motionEvent.rawX
                        dy = motionEvent.rawY
                        // Pausing around the duration change lets a turn now take 1000 ms, five
                        // times faster.
                        objectAnimator.pause()
                        objectAnimator.duration = 1000
                        objectAnimator.resume()
                        id = motionEvent.getPointerId(0)
                    }
                    // Release snaps the zone back to its layout position and restores the 5000 ms
                    // turn.
                    MotionEvent.ACTION_UP -> {
                        objectAnimator.resume()
                        zone_rotation.translationY = 0f
                        zone_rotation.translationX = 0f
                        objectAnimator.pause()
                        objectAnimator.duration = 5000
                        objectAnimator.resume()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if(motionEvent.getPointerId(0) == id){
                            // Moves by the delta since the last event: with dx 500 and rawX 520,
                            // translationX grows by 20.
                            zone_rotation.translationX -= (dx - motionEvent.rawX)
                            zone_rotation.translationY -= (dy - motionEvent.rawY)

                            dx = motionEvent.rawX
                            dy = motionEvent.rawY
                        }
                    }
                }
               // Consuming every event keeps the MOVE and UP events of the gesture coming to this
               // listener.
               return true
            }
        })
    }
}
