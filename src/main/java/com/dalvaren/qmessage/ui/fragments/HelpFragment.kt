/*
 * Shows the help screen and makes its phone view open the dialer with a fixed number. The binding
 * is inflated in onCreateView and the click is wired in onViewCreated, so the binding exists
 * before clickEvents reads it.
 */
package com.dalvaren.qmessage.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvaren.qmessage.databinding.FragmentHelpBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class HelpFragment : Hilt_HelpFragment() {

    /**
     * lateinit: reading it before onCreateView assigns it throws; it is never cleared afterwards.
     */
    lateinit var binding: FragmentHelpBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHelpBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clickEvents()
    }

    private fun clickEvents(){
        binding.apply {
            phone.setOnClickListener {
                val phoneNumber = "+00 0000 00000 00"
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // presses call, so no call permission is needed.
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                startActivity(dialIntent)
            }
        }
    }

}
