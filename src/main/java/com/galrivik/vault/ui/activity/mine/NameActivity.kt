/*
 * Edits the user's nickname. The current name and gender arrive as intent extras, and the name
 * prefills the input field. The save button tracks whether the field has text. Saving sends the
 * trimmed name together with the unchanged gender to the view model. When the update result
 * arrives, the screen returns RESULT_OK to its caller and closes.
 */
package com.galrivik.vault.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.databinding.ActivityNameBinding
import com.galrivik.vault.viewmodel.mine.NameViewModel

class NameActivity : BaseActivity<ActivityNameBinding, NameViewModel>() {

    private val TAG: String = "NameActivity"

    private var mName: String? = null

    private var gender:String? = null

    override fun getViewBinding() = ActivityNameBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<NameViewModel> {
        return NameViewModel::class.java
    }

    override fun initObserver() {
        viewModel.updateUserInfoResult.observe(this){
            LogUtil.d(TAG, "updateUserInfoResult: "+it)
            // The result intent carries only a fixed extra, not the new name, so callers must
            // obtain the updated name some other way.
            val intent = Intent().apply { putExtra("key","value") }
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun initData() {
        gender = intent.getStringExtra("gender")
        mName = intent.getStringExtra("name")
        // An empty or missing name leaves the field blank.
        if(!mName.isNullOrEmpty()){
            binding.name.setText(mName)
        }

        binding.topView.title.text = "修改昵称"

        binding.topView.back.setOnClickListener {
            this.finish()
        }

        binding.name.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Enabling follows the raw text, so input made only of spaces still enables the
                // button, and trimming then sends an empty name.
                if(s.isEmpty()){
                    binding.button.isEnabled = false
                }else{
                    binding.button.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) { }

        })

        binding.button.setOnClickListener {
            // A missing gender extra is sent as an empty string.
            viewModel.updateUserInfo(binding.name.text.toString().trim() ,gender ?: "")
        }

    }
}
