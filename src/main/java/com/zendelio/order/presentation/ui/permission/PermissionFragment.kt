/*
 * Shows the permission screen through a data-binding layout that is bound to PermissionViewModel
 * and given the device SDK level. Once the view exists, a PermissionResultHandler is subscribed to
 * the view model's permission events before the view model is asked to check permissions.
 */
package com.zendelio.order.presentation.ui.permission

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import base.BaseFragment
import app.ui.binding.PermissionBinding
import app.event.EventObserver
import permission.PermissionResultHandler
import permission.PermissionViewModel

class PermissionFragment : BaseFragment() {

    private val viewModel: PermissionViewModel by viewModels()
    private var _binding: PermissionBinding? = null
    /**
     * Valid only after onCreateView has set _binding; reading it while _binding is null throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PermissionBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.setSdkInt(Build.VERSION.SDK_INT)
        // Tying the binding to the view lifecycle makes LiveData in the layout update only while
        // this view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.permissionEvent.observe(
            viewLifecycleOwner,
            EventObserver(PermissionResultHandler(this))
        )
        // This runs after the observer is attached, so the check's events have a subscriber.
        viewModel.checkPermissions()
    }
}
