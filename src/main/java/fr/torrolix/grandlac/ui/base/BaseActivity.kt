package fr.torrolix.grandlac.ui.base

import android.annotation.SuppressLint
import android.support.v7.app.AppCompatActivity

/**
 * Base of the ticket part's activities; never launched itself.
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity()
