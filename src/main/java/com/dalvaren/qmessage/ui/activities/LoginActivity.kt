/*
 * Runs the login screen, where the user picks a company, then one of its shops, optionally some
 * groups, enters a PIN and signs in. onCreate binds the layout to a LoginViewModel, starts the
 * loads, then wires observers, spinner listeners and click handlers. Data flows from the view
 * model's flows into the two spinners and the group selector. Spinner choices are kept in
 * selectedCompany and selectedShop, which the login button and the retry path in load() both read.
 * Choosing a company fetches its shops, a successful login opens MainActivity, and load errors
 * show a snackbar whose action calls load() again.
 */
package com.dalvaren.qmessage.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.databinding.ActivityLoginBinding
import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Company
import com.dalvaren.qmessage.model.user.Shop
import com.dalvaren.qmessage.ui.viewmodels.LoginViewModel
import com.dalvaren.qmessage.utils.ChangeLanguageDialog
import com.dalvaren.qmessage.utils.FileLogger
import com.dalvaren.qmessage.utils.LanguageHelper
import com.dalvaren.qmessage.utils.Utils
import com.dalvaren.qmessage.utils.showAlertDialog
import com.dalvaren.qmessage.utils.showMultiChoiceListDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class LoginActivity : Hilt_LoginActivity<ActivityLoginBinding>() {
    /**
     * Assigned in onCreate before load() or any listener runs, so every later access finds it
     * initialised.
     */
    lateinit var viewModel: LoginViewModel
    /**
     * Set only by the company spinner listener; while it is null the login button stops at the
     * company toast and load() skips the shop fetch.
     */
    private var selectedCompany: Company? = null
    /**
     * Cleared whenever a new company is chosen, so a shop from the previous company cannot be sent
     * with a login.
     */
    private var selectedShop: Shop? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Initialize binding
        val binding = ActivityLoginBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        // The view model must exist before the binding gets it and before load() and the observers
        // use it.
        viewModel=ViewModelProvider(this)[LoginViewModel::class.java]

        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        load()
        allObservers()
        // Gives the shop spinner a single prompt entry until shops arrive; position 0 is never
        // treated as a shop by the listener.
        setDummyShopItem()
        spinnerEvent()
        clickEvents()
    }

    fun load(){
        viewModel.loadCompanies()
        viewModel.loadGroups()
        // A retry after failed shops fetches the chosen company's shops again.
        selectedCompany?.let { viewModel.loadShops(it.id) }
    }

    fun setDummyShopItem() {
        val dummyShops = listOf(getString(R.string.select_company_first))
        val adapter = ArrayAdapter(
            this,
            R.layout.spinner_item,
            dummyShops
        )
        binding.shopSpinner.adapter = adapter
    }

    private fun allObservers(){
        lifecycleScope.launch {
            // Collectors run only while the activity is at least STARTED, are cancelled when it
            // stops and are launched again when it restarts.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loginResponse.collect { result ->
                        if (result is Result.Success) {
                            FileLogger.log(this@LoginActivity,"Login","Login Success")
                            startActivity(Intent(this@LoginActivity,MainActivity::class.java))
                            // Finishing removes the login screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish()
                        } else if (result is Result.Error) {
                            FileLogger.log(this@LoginActivity,"Login","Login error: ${result.message}")
                            // Show error message
                           this@LoginActivity.showAlertDialog(
                               message = result.message,
                               positiveButtonText = getString(R.string.ok)
                           )
                            // Reset the state
                            viewModel.resetLoginResponse()
                        }
                    }
                }
                // Errors from companies, shops and groups share one handler. The retry action
                // calls load(), which reloads companies, groups and the chosen company's shops.
                launch {
                    merge(
                        viewModel.companiesResponse,
                        viewModel.shopsResponse,
                        viewModel.groupsResponse
                    ).collectLatest{ result ->
                        if (result is Result.Error) {
                            FileLogger.log(this@LoginActivity,"Login","Error getting companies, shops or groups: ${result.message}")
                            // Show error message with a retry action
                            showSnackBarWithAction(text = result.message.orEmpty(), action = { load() })
                            // Reset the state
                            viewModel.resetCompaniesResponse()
                            viewModel.resetShopsResponse()
                            viewModel.resetGroupsResponse()
                        }
                    }
                }
                launch {
                    viewModel.companies.collect { companies ->
                        if (companies.isNotEmpty()) {
                            val companyNames = companies.map { it.name }

                            // Create a mutable list by copying companyNames
                            val mutableCompanyNames = ArrayList(companyNames)

                            // Add the selection prompt to the beginning of the list
                            mutableCompanyNames.add(0, getString(R.string.select_company))

                            // Create an ArrayAdapter using the mutable list of company names
                            val adapter = ArrayAdapter(
                                this@LoginActivity,
                                R.layout.spinner_item,
                                mutableCompanyNames
                            )
                            binding.companySpinner.adapter = adapter

                        }
                    }
                }
                launch {
                    viewModel.shops.collect { shops ->
                        if (shops.isNotEmpty()) {
                            val shopNames = shops.map { it.name }
                            val mutableShopNames = ArrayList(shopNames)
                            // Same offset as the company spinner, so the shop listener subtracts 1
                            // from the position.
                            mutableShopNames.add(0, getString(R.string.select_shop))  // Add the selection prompt at the beginning

                            val adapter = ArrayAdapter(
                                this@LoginActivity,
                                R.layout.spinner_item,
                                mutableShopNames
                            )
                            binding.shopSpinner.adapter = adapter
                        } else {
                            // If shops list is empty, show the dummy item
                            setDummyShopItem()
                        }
                    }
                }
                launch {
                    // combine emits again whenever either the group list or the selection flags
                    // change; flag i belongs to groups[i], so selectedGroups needs an entry for
                    // every group index.
                    viewModel.groups.combine(viewModel.selectedGroups) { groups, selectedGroups ->
                        val displayText = when {
                            // all on an empty flag list returns true, so an empty selection shows
                            // the "all" text before the none check is reached.
                            selectedGroups.all { it } -> getString(R.string.all) // All selected
                            selectedGroups.none { it } -> getString(R.string.none) // None selected
                            else -> groups.filterIndexed { index, _ -> selectedGroups[index] }
                                .joinToString { it.name } // Only selected names
                        }
                        binding.groupNavSelector.groups.text = displayText
                    }.collect()
                }
                launch {
                    viewModel.groups.collect { groups ->
                        binding.groupNavSelector.root.isEnabled = groups.isNotEmpty()
                        if (groups.isEmpty()) {
                            binding.groupNavSelector.root.alpha = 0.4f // 40% opacity when disabled
                        } else {
                            binding.groupNavSelector.root.alpha = 1f // Full opacity when enabled
                        }
                    }
                }
            }
        }
    }

    private fun spinnerEvent(){
        // Company Spinner Listener
        binding.companySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the prompt and is ignored, which keeps selectedCompany at its
                // previous value.
                if (position > 0) {
                    // getOrNull plus return leaves the old selection untouched if the position is
                    // outside the current company list.
                    selectedCompany = viewModel.companies.value.getOrNull(position - 1) ?: return
                    // Reset selected shop
                    selectedShop = null
                    // Fetch shops for selected company
                    selectedCompany?.let { company ->
                        viewModel.loadShops(company.id)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }

        // Shop Spinner Listener
        binding.shopSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position > 0) {
                    // The index is read from the current shops value, which matches the adapter
                    // built from that same list.
                    selectedShop = viewModel.shops.value.getOrNull(position - 1) ?: return
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
    }

    private fun clickEvents(){
        binding.groupNavSelector.root.setOnClickListener {
            // The dialog shows the group names with the current flags, and each change is passed
            // to updateSelectedGroups, which feeds the combine that rebuilds the label.
            showMultiChoiceListDialog(this, getString(R.string.select_group), viewModel.groups.value.map { it.name }.toTypedArray(), viewModel.selectedGroups.value, viewModel::updateSelectedGroups )
        }

        binding.changeLanguage.setOnClickListener {
            ChangeLanguageDialog.showLanguageSelectionDialog(this) { selectedLanguage ->
                viewModel.updateAppLanguage(selectedLanguage)
                LanguageHelper.updateAppLocale(this,selectedLanguage)
            }
        }

        binding.loginButton.setOnClickListener {
            // Checks run in order company, shop, PIN, and each failure shows one toast and stops
            // the click.
            if (selectedCompany == null) {
                Toast.makeText(this, R.string.select_company, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (selectedShop == null) {
                Toast.makeText(this, R.string.select_shop, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (binding.pinEditText.text.isNullOrEmpty()){
                Toast.makeText(this, getString(R.string.enter_your_pin), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The groups sent are the ids of the groups whose flag is true, in list order; the
            // last argument is the remember-me state.
            viewModel.login(
                shopId = selectedShop?.id ?: return@setOnClickListener,
                pin =  binding.pinEditText.text.toString().toInt(),
                groups = viewModel.groups.value.filterIndexed { index, _ ->
                    viewModel.selectedGroups.value[index]
                }.map { it.id },
                deviceId = Utils.getDeviceId(this),
                binding.rememberMeCheckBox.isChecked
            )
        }
    }
}
