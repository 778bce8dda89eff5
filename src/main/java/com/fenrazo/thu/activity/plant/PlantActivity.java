/*
 * Shows a fragment with three buttons, each opening a list screen for result through the hosting
 * activity under its own request code. onCreateView inflates the layout, then findResource stores
 * the buttons, and only then does setEvent attach the click listeners.
 */
package com.fenrazo.thu.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrazo.thu.BaseFragment_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.music.teachers.CoachListActivity;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingListActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainingAgencyListActivity;

/**
 * @Description 爱播放
 * 
 */

public class PlantActivity extends BaseFragment_2 {
	/** 爱播放广场录音室界面接收返回码 **/
	public static final int PLANT_CODE = 1000;
	/** 爱播放广场培训机构界面接收返回码 **/
	public static final int TRAINING_CODE = 1001;
	/** 爱播放广场老师界面接收返回码 **/
	public static final int COACH_CODE = 1002;
	/** 当前view对象 **/
	private View view;
	/** 录音室button **/
	private Button recordingBtn;
	/** 培训机构button **/
	private Button trainingBtn;
	/** 老师button **/
	private Button coachBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		view = inflater.inflate(R.layout.activity_plant, container, false);
		// Must run before setEvent, which calls setOnClickListener on the fields assigned here; in
		// the other order those fields would still be null.
		findResource(view);
		setEvent();
		return view;
	}

	/**
	 * @Description 查找视图资源
	 * @param view
	 * @return void
	 */
	private void findResource(View view) {
		recordingBtn = (Button) view.findViewById(R.id.plant_recordingStudio);
		trainingBtn = (Button) view.findViewById(R.id.plant_trainingInstitutions);
		coachBtn = (Button) view.findViewById(R.id.plant_coach);

	}

	/**
	 * @Description 设置事件监听
	 * @return void
	 */
	private void setEvent() {
		recordingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						PlantRecordingListActivity.class);
				// Started on the host activity rather than the fragment, so the result with
				// request code 1000 reaches the activity's onActivityResult.
				getActivity().startActivityForResult(intent, PLANT_CODE);
			}
		});
		trainingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						TrainingAgencyListActivity.class);
				// Same pattern as the recording button, with request code 1001.
				getActivity().startActivityForResult(intent, TRAINING_CODE);
			}
		});
		coachBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CoachListActivity.class);
				// Same pattern, with request code 1002.
				getActivity().startActivityForResult(intent, COACH_CODE);
			}
		});
	}

	/**
	 * Does nothing here; all setup happens in onCreateView.
	 */
	@Override
	protected void lazyLoad() {

	}
}
