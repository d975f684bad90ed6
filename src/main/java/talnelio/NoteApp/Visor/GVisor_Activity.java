/*
 * Pages through files listed in the shared FileCache, showing images and offering playback for
 * audio and video entries. onCreate filters the cache into ListaImagenes and wires the views and
 * seek-bar listeners. onResume installs the pager adapter: its getItem builds each page through
 * CargarImgVisor, and its setPrimaryItem calls CambiarAElementoSelecAct, which sets
 * TipoActualElemento and prepares the audio player or the video view. Two main-looper handlers
 * repost the Actualizar_SbVideo and Actualizar_SbMp runnables to poll progress, and EstForzarSkB
 * keeps that polling alive while playback is still starting. Saved instance state carries the page
 * and media positions so audio and video can resume after the activity is recreated.
 */
package talnelio.NoteApp.Visor;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.audio.AudioPlayer;
import app.fileicon.FileIconHelper;
import app.files.FileCache;
import app.gestor.GestorApp;
import app.data.BoundedList;
import app.storage.util.FormatUtils;
import app.util.AppUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;

import talnelio.NoteApp.NoteApp_Activity;
import talnelio.NoteApp.R;

import ui.imageviewer.ImageViewerFragment;

public class GVisor_Activity extends AppCompatActivity {
	public Activity Actividad = null;

	public GestorApp Gestor = null;

	/**
	 * Paths kept by ObtListElVisualizables, in cache order; an index here is the pager position of
	 * that file.
	 */
	public BoundedList ListaImagenes = null;

	/**
	 * Index of the current page in ListaImagenes. onResume sets it to -1 after installing the
	 * adapter, so the next setPrimaryItem call always differs from it and updates the labels and
	 * media.
	 */
	public int PosSelecActual = 0;
	/**
	 * How many leading entries of FileCache.cache ObtListElVisualizables scans, taken from the
	 * intent extras or the restored state.
	 */
	public int ItemNTotal = 0;

	/**
	 * Set by CambiarAElementoSelecAct: 1 for types 3 to 5, 2 for 6 to 11, 3 for audio (12 to 17),
	 * 4 for video (18 to 25) and -1 for the rest. Taps act only on 3 and 4.
	 */
	public int TipoActualElemento = -1;

	public TextView TvNElem = null;
	public TextView TvUbicElemAct = null;

	public ViewPager ContDeslizableImgs = null;

	public LinearLayout ContMp = null;
	public AudioPlayer MP = null;
	public SeekBar SkBMp = null;
	public Handler SkBActualizarMP = new Handler(Looper.getMainLooper());

	/**
	 * Audio position read back from saved state, -1 when there is none. CambiarAElementoSelecAct
	 * resets it to -1 once it has been applied to an audio page.
	 */
	public int PosReproductor_Regreso = -1;
	/**
	 * True when the saved audio was not playing, so the restored position is set without starting
	 * playback.
	 */
	public boolean Regreso2M = false;
	public ImageView ImgBt_IcoPlay_Mp = null;

	public Handler SkBActualizarVideo = new Handler(Looper.getMainLooper());
	public LinearLayout GVista_ContVideo = null;
	public VideoView VnRepVideo = null;
	public SeekBar SkB_RepVideo = null;
	public ImageView ImgBt_IcoPlayVideo = null;
	/**
	 * 0 until the video is prepared, 1 once it is prepared, -1 after a playback error;
	 * Actualizar_SbVideo branches on it.
	 */
	public int EstadoVideoAct = 0;
	/**
	 * While true, both polling runnables keep reposting at 333 ms even though nothing reports
	 * playing yet. They clear it on the first poll that sees playback.
	 */
	public boolean EstForzarSkB = false;
	public boolean PlayVideoPausado = false;
	public boolean EstOcultarVideo = false;
	/**
	 * Counts 100 ms video polls since the controls were last shown. At 20, about two seconds, the
	 * controls are hidden.
	 */
	public int NCicOcultarMarco = 0;
	public int PosPausaVideo = 0;
	/**
	 * Video position restored from saved state, or -1 for none. When it is set, selecting a video
	 * page starts playback there.
	 */
	public int PosResRepVideo = -1;
	/**
	 * onResume installs a new adapter only when one of these flags is set. Regreso starts true so
	 * the first resume installs it, and onDestroy sets Reiniciando.
	 */
	public boolean Regreso = true;
	public boolean Reiniciando = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activi_gvisor);

		Actividad = this;

		// Shared app configuration held statically by NoteApp_Activity; here it is used only to
		// report usage time in onStop.
		Gestor = NoteApp_Activity.appConfig;

		try {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.AzulBarraNavega, Actividad.getTheme()));
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onCreate 0.5", Log.getStackTraceString(e));
		}

		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// Index into the unfiltered cache; ObtListElVisualizables later shifts it to index
				// the filtered list.
				PosSelecActual = bundle.getInt("posSelec");
				ItemNTotal = bundle.getInt("nTotalList");
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onCreate 1", Log.getStackTraceString(e));
		}

		try {
			ListaImagenes = new BoundedList();
			// Without a usable cache the list stays empty and the pager gets zero pages.
			if (FileCache.canUse) {
				ObtListElVisualizables();
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onCreate 2", Log.getStackTraceString(e));
		}

		try {
			ElemSuperiores = findViewById(R.id.GVista_ContSuperiorElementos);
			LinearLayout ContInflInf = findViewById(R.id.GVista_ContInferiorInfo);
			TvNElem = findViewById(R.id.GVista_TvNElem);
			TvUbicElemAct = findViewById(R.id.GVista_DirecElemSelecAct);
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onCreate 3", Log.getStackTraceString(e));
		}

		try {
			ContDeslizableImgs = findViewById(R.id.GVista_VistaImg_GestorVDesliz);
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onCreate 4", Log.getStackTraceString(e));
		}

		try {
			ImgBt_IcoPlayVideo = findViewById(R.id.ImgBt_PlayVideo);
			GVista_ContVideo = findViewById(R.id.GVista_ContVideo);
			VnRepVideo = findViewById(R.id.GVista_InterfazVideo);
			SkB_RepVideo = findViewById(R.id.seekBar_Video);

			VnRepVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// State 1 lets Actualizar_SbVideo stop waiting at 333 ms and start tracking
					// progress.
					EstadoVideoAct = 1;
					SkB_RepVideo.setActivated(true);
					SkB_RepVideo.setVisibility(View.VISIBLE);
				}
			});

			VnRepVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false leaves the error to VideoView's own handling, while state -1
					// makes the poller stop and restore the pager view.
					EstadoVideoAct = -1;
					return false;
				}
			});

			SkB_RepVideo.setOnSeekBarChangeListener(
					new SeekBar.OnSeekBarChangeListener() {

						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							// The video bar's maximum is set to the duration by the poller, so
							// progress is in milliseconds. A seek only takes effect while playing,
							// and touching the bar restarts the hide countdown.
							if (fromUser) {
								try {
									if (VnRepVideo != null) {
										if (VnRepVideo.isPlaying())
											VnRepVideo.seekTo(progress);
										NCicOcultarMarco = 0;
									}
								} catch (Exception e) {
									AppUtils.sendInfo("Error_GVisor:onProgressChanged", Log.getStackTraceString(e));
								}
							}
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onStopTrackingTouch(SeekBar seekBar) {
						}

					});
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onCreate 5", Log.getStackTraceString(e));
		}

		try {
			ContMp = findViewById(R.id.GVista_ContMp);
			ImgBt_IcoPlay_Mp = findViewById(R.id.ImgBt_Play);
			SkBMp = findViewById(R.id.seekBar_Mp);

			SkBMp.setOnSeekBarChangeListener(
					new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							if (fromUser) {
								try {
									// The audio bar runs from 0 to 100 percent. For example,
									// progress 25 on a 200000 ms track gives 50000 ms.
									float time = progress * MP.player.getDuration() / 100.0F;
									if (MP != null) {
										if (MP.isPlaying()) {
											AppUtils.logDebug(">>Play<<");
											MP.setPosition((int) time);
											ImgBt_IcoPlay_Mp.setImageResource(R.drawable.ico_pause);
										} else {
											AppUtils.logDebug(">>NoPlay<<");
											// A seek on a stopped track starts playback at the
											// chosen point and restarts polling.
											MP.play(MP.getTrackName(0), (int) time);
											ImgBt_IcoPlay_Mp.setImageResource(R.drawable.ico_pause);
											IniciarActualizaciones_SbMp();
										}
									}
								} catch (Exception e) {
									AppUtils.sendInfo("Error_GVisor:setOnSeekBarChangeListener->onProgressChanged", Log.getStackTraceString(e));
								}
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

					});
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onCreate 6", Log.getStackTraceString(e));
		}

	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
		try {
			// After installing the adapter, setCurrentItem restores the starting page. The -1 that
			// follows forces the page update described at PosSelecActual.
			if (Regreso || Reiniciando) {
				Regreso = false;
				AdaptadorMDesliz adaptador = new AdaptadorMDesliz(
						getSupportFragmentManager());
				ContDeslizableImgs.setAdapter(adaptador);
				ContDeslizableImgs.setCurrentItem(PosSelecActual);
				PosSelecActual = -1;
			}
			Reiniciando = false;
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onResume", Log.getStackTraceString(e));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Marks the instance so that a later onResume rebuilds the adapter.
		Reiniciando = true;

		try {
			DestruirInterfaz();
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onDestroy", Log.getStackTraceString(e));
		}
	}

	/**
	 * Stops playback and pending polls before dropping the references, so no runnable runs against
	 * a released player.
	 */
	public final void DestruirInterfaz() {
		try {
			if (ContDeslizableImgs != null) {
				ContDeslizableImgs = null;
			}

			if (VnRepVideo != null) {
				if (VnRepVideo.isPlaying()) {
					VnRepVideo.pause();
					SkBActualizarVideo.removeCallbacks(Actualizar_SbVideo);
				}
				VnRepVideo = null;
				SkBActualizarVideo = null;
			}

			if (MP != null) {
				// The pending poll is removed before release so it cannot call into the released
				// player.
				SkBActualizarMP.removeCallbacks(Actualizar_SbMp);
				if (MP.isPlaying())
					MP.stop();
				MP.clearLists();
				MP.release();
				MP = null;
				SkBActualizarMP = null;
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:DestruirInterfaz", Log.getStackTraceString(e));
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		try {
			// Sends the analytics usage time whenever the activity leaves the foreground.
			if (Gestor != null) {
				if (Gestor.analytics != null)
					Gestor.analytics.sendUsageTime();
			}
		} catch (Exception e) {
			try {
				AppUtils.sendInfo("Error_GVisor:onStop 1", Log.getStackTraceString(e));
			} catch (Exception e2) {
				AppUtils.sendInfo("Error_GVisor:onStop", Log.getStackTraceString(e2));
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		try {
			// The keys match those written in onSaveInstanceState. Bundle.getInt returns 0 for a
			// key that was never written, as happens to posActVideo when there was no video view.
			PosSelecActual = savedInstanceState.getInt("posSelecAct");
			ItemNTotal = savedInstanceState.getInt("nTotalList");
			PosReproductor_Regreso = savedInstanceState.getInt("posActAudio");
			Regreso2M = savedInstanceState.getBoolean("estAudio");
			PosResRepVideo = savedInstanceState.getInt("posActVideo");
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onRestoreInstanceState", Log.getStackTraceString(e));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		try {
			savedInstanceState.putInt("posSelecAct", PosSelecActual);
			savedInstanceState.putInt("nTotalList", ItemNTotal);
			// The video position is saved only while it plays; otherwise -1 is stored, so a
			// restored paused video does not auto-start.
			if (VnRepVideo != null) {
				if (VnRepVideo.isPlaying())
					savedInstanceState.putInt("posActVideo", VnRepVideo.getCurrentPosition());
				else
					savedInstanceState.putInt("posActVideo", -1);
			}
			// Without a player -1 is stored; estAudio marks audio that is not playing, so restoring
			// keeps its position without starting it.
			savedInstanceState.putInt("posActAudio", MP != null ? MP.player.getCurrentPosition() : -1);
			savedInstanceState.putBoolean("estAudio", MP != null && !MP.isPlaying());
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:onSaveInstanceState", Log.getStackTraceString(e));
		}
	}

	/**
	 * Keeps types 0 and 3 to 29 from the first ItemNTotal cache entries and skips nulls. Each
	 * dropped entry at or before the original selection moves PosSelecActual back one. For
	 * example, with cache [img, txt, img] and selection 2, the txt at 1 is dropped, so the
	 * selection becomes 1, still the same file.
	 */
	public final void ObtListElVisualizables() {
		try {
			String Archivo;
			int IdTipoArchivo;
			// The original index is kept apart because PosSelecActual is decremented inside the
			// loop.
			int Pos = PosSelecActual;
			String[] ListaArchivos = FileCache.cache;
			for (int i = 0; i < ItemNTotal; i++) {
				if (ListaArchivos[i] != null) {
					Archivo = ListaArchivos[i];
					IdTipoArchivo = new FileIconHelper().getFileType(Archivo);
					if ((IdTipoArchivo >= 3 && IdTipoArchivo <= 29) || IdTipoArchivo == 0)
						ListaImagenes.add(ListaArchivos[i]);
					else if (i <= Pos)
						PosSelecActual--;
				}
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:ObtListFile", Log.getStackTraceString(e));
		}
	}

	/**
	 * Chooses what the pager shows for entry id. Types 6 to 11 load the file itself, while audio,
	 * video and other types get placeholder drawables. An out-of-range id uses the last entry for
	 * type detection, and any exception yields img_filefoto. The path or resource also goes into
	 * Fragm, which saves it with its state.
	 */
	public static ImageSource CargarImgVisor(GVisor_Activity Visor, ImageViewerFragment Fragm, int id) {
		ImageSource ImagenArchivo;
		try {
			int IdTipoArchivoActual;
			String ArchivoActual;
			if (id >= 0 && id < Visor.ListaImagenes.count)
				ArchivoActual = Visor.ListaImagenes.get(id);
			else
				ArchivoActual = Visor.ListaImagenes.get(Visor.ListaImagenes.count - 1);
			IdTipoArchivoActual = FormatUtils.getFileType(ArchivoActual);
			if (IdTipoArchivoActual >= 6 && IdTipoArchivoActual <= 11)
				ImagenArchivo = ImageSource.uri(Fragm.imagePath = Visor.ListaImagenes.get(id));
			else if (IdTipoArchivoActual >= 12 && IdTipoArchivoActual <= 17)
				ImagenArchivo = ImageSource.resource(Fragm.imageResource = R.drawable.img_fileaudio);
			else if (IdTipoArchivoActual >= 18 && IdTipoArchivoActual <= 25)
				ImagenArchivo = ImageSource.resource(Fragm.imageResource = R.drawable.img_filevideo);
			else
				ImagenArchivo = ImageSource.resource(Fragm.imageResource = R.drawable.img_file);
		} catch (Exception e) {
			ImagenArchivo = ImageSource.resource(Fragm.imageResource = R.drawable.img_filefoto);
			AppUtils.sendInfo("Error_GVisor:CargaImgVisor", Log.getStackTraceString(e));
		}
		return ImagenArchivo;
	}

	/**
	 * Pager adapter over ListaImagenes; Fragm only holds the most recently created page fragment.
	 */
	public class AdaptadorMDesliz extends FragmentStatePagerAdapter {
		public ImageViewerFragment Fragm = null;

		public AdaptadorMDesliz(FragmentManager Fm) {
			super(Fm);
		}

		@Override
		public int getCount() {
			return ListaImagenes.count;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment whose image source is computed from its list index.
			Fragm = new ImageViewerFragment();
			Fragm.imageSource = CargarImgVisor(GVisor_Activity.this, Fragm, position);
			return Fragm;
		}

		// The page the pager settles on becomes the current element.
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			CambiarAElementoSelecAct(position);
		}
	}

	public void Pulso(View view) {
		AccionSobreElemXClic();
	}

	/**
	 * For audio, a tap toggles play and pause. For a playing video it shows the controls and
	 * restarts the hide countdown; otherwise it starts the video at the restored position or at 0.
	 */
	public final void AccionSobreElemXClic() {
		try {
			if (TipoActualElemento == 3) {
				ImplemPlayMp();
			} else if (TipoActualElemento == 4) {
				if (VnRepVideo != null && VnRepVideo.isPlaying()) {
					try {
						NCicOcultarMarco = 0;
						EstOcultarVideo = true;
						GVista_ContVideo.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						AppUtils.sendInfo("Error_GVisor:PulsoSobreVistaVideo", Log.getStackTraceString(e));
					}
				} else {
					if (PosResRepVideo != -1)
						ImplementarPlayVideo(PosResRepVideo);
					else
						ImplementarPlayVideo(0);
				}
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:AccionSobreElemXClic", Log.getStackTraceString(e));
		}
	}

	/**
	 * Runs only when the page actually changes, so repeated setPrimaryItem calls for the same page
	 * do nothing.
	 */
	public final void CambiarAElementoSelecAct(int PosSelecAct) {
		try {
			if (PosSelecAct != PosSelecActual) {
				PosSelecActual = PosSelecAct;
				// The counter is 1-based, so position 0 of 5 entries shows "1/5".
				TvNElem.setText((PosSelecAct + 1) + "/" + ListaImagenes.count);
				// Shows the text after the last '/'. With no slash, lastIndexOf gives -1 and the
				// whole path is shown.
				int NombreLen = ListaImagenes.get(PosSelecAct).lastIndexOf('/');
				TvUbicElemAct.setText(ListaImagenes.get(PosSelecActual).substring(NombreLen + 1));

				int IdTipoArchivoActual = (PosSelecActual >= 0 && PosSelecActual < ListaImagenes.count) ?
						(new FileIconHelper()).getFileType(ListaImagenes.get(PosSelecActual)) :
						(new FileIconHelper()).getFileType(ListaImagenes.get(ListaImagenes.count - 1));

				// Any audio still playing from the previous page is stopped before the new type is
				// handled.
				DetenerMp();

				if (IdTipoArchivoActual >= 3 && IdTipoArchivoActual <= 5)
					TipoActualElemento = 1;
				else if (IdTipoArchivoActual >= 6 && IdTipoArchivoActual <= 11)
					TipoActualElemento = 2;
				else if (IdTipoArchivoActual >= 12 && IdTipoArchivoActual <= 17) {
					TipoActualElemento = 3;
					if (ContMp != null) {
						ContMp.setVisibility(View.VISIBLE);
					}
					if (GVista_ContVideo != null) {
						GVista_ContVideo.setVisibility(View.GONE);
					}
					try {
						// A new AudioPlayer is made for every audio page. A restored paused
						// position is only applied, a restored playing position resumes with
						// polling, and with neither the method returns, leaving the track loaded
						// and idle.
						MP = new AudioPlayer();
						MP.addTrack("Audio", ListaImagenes.get(PosSelecActual));
						if (Regreso2M)
							MP.setPosition(PosReproductor_Regreso);
						else if (PosReproductor_Regreso != -1) {
							MP.play(MP.getTrackName(0), PosReproductor_Regreso);
							IniciarActualizaciones_SbMp();
						} else
							return;
						PosReproductor_Regreso = -1;
					} catch (Exception e) {
						AppUtils.sendInfo("Error_GVisor:CambPosSelecAct->IniMp", Log.getStackTraceString(e));
					}
				}
				else if (IdTipoArchivoActual >= 18 && IdTipoArchivoActual <= 25) {
					TipoActualElemento = 4;
					if (GVista_ContVideo != null) {
						GVista_ContVideo.setVisibility(View.VISIBLE);
						SkB_RepVideo.setVisibility(View.INVISIBLE);
					}
					if (ContMp != null)
						ContMp.setVisibility(View.GONE);
					// Back to "not prepared" until the new path fires the prepared listener.
					EstadoVideoAct = 0;
					VnRepVideo.setVideoPath(ListaImagenes.get(PosSelecActual));
					// A restored video position makes the page start playing right away through
					// the tap handler.
					if (PosResRepVideo != -1)
						AccionSobreElemXClic();
				}
				else {
					TipoActualElemento = -1;
					if (ContMp != null) {
						ContMp.setVisibility(View.GONE);
					}

					if (GVista_ContVideo != null) {
						GVista_ContVideo.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:CambPosSelecAct", Log.getStackTraceString(e));
		}
	}

	/**
	 * Stops polling and playback, clears the resume position and returns to the pager with the top
	 * bar and video controls visible.
	 */
	public void BtStopVideo(View v) {
		try {
			EstForzarSkB = false;
			SkBActualizarVideo.removeCallbacks(Actualizar_SbVideo);
			VnRepVideo.pause();
			SkB_RepVideo.setProgress(0);
			PosResRepVideo = -1;
			PlayVideoPausado = false;

			SkB_RepVideo.setVisibility(View.INVISIBLE);
			VnRepVideo.setVisibility(View.GONE);
			ContDeslizableImgs.setVisibility(View.VISIBLE);
			ElemSuperiores.setVisibility(View.VISIBLE);
			GVista_ContVideo.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:StopVideo", Log.getStackTraceString(e));
		}
	}

	public void BtPlayMp(View v) {
		ImplemPlayMp();
	}

	public void BtStopMp(View v) {
		DetenerMp();
	}

	/**
	 * Stops polling and any playback. When the player is idle with state 4, forceReload is called
	 * on its first track. The icon and bar are reset even when no player exists.
	 */
	public final void DetenerMp() {
		try {
			EstForzarSkB = false;
			SkBActualizarMP.removeCallbacks(Actualizar_SbMp);
			if (MP != null) {
				if (MP.isPlaying())
					MP.stop();
				else if (MP.state == 4) {
					MP.forceReload(MP.getTrackName(0), false);
				}
			}
			ImgBt_IcoPlay_Mp.setImageResource(R.drawable.ico_play);
			SkBMp.setProgress(0);
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:StopMp", Log.getStackTraceString(e));
		}
	}

	/**
	 * Needs a player with at least one track. Playing again after a pause calls play with position
	 * 0.
	 */
	public final void ImplemPlayMp() {
		try {
			if (MP != null && MP.tracks.size() > 0) {
				if (!MP.isPlaying()) {
					EstForzarSkB = true;
					MP.play(MP.getTrackName(0), 0);
					ImgBt_IcoPlay_Mp.setImageResource(R.drawable.ico_pause);
					IniciarActualizaciones_SbMp();
				} else {
					SkBActualizarMP.removeCallbacks(Actualizar_SbMp);
					MP.pause();
					ImgBt_IcoPlay_Mp.setImageResource(R.drawable.ico_play);
				}
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:PlayMp", Log.getStackTraceString(e));
		}
	}

	public void BtPlayVideo(View v) {
		// Resumes from the recorded pause position while the video is paused, otherwise starts at
		// 0.
		ImplementarPlayVideo((PlayVideoPausado ? PosPausaVideo : 0));
	}

	/**
	 * Toggles the video. Starting hides the pager and top bar, seeks to IniciarAt and starts
	 * polling after 100 ms. Pausing records the position that BtPlayVideo resumes from.
	 */
	public final void ImplementarPlayVideo(int IniciarAt) {
		try {
			if (!VnRepVideo.isPlaying()) {
				EstForzarSkB = true;
				PlayVideoPausado = false;
				NCicOcultarMarco = 0;
				EstOcultarVideo = true;
				ElemSuperiores.setVisibility(View.GONE);
				ContDeslizableImgs.setVisibility(View.GONE);
				VnRepVideo.setVisibility(View.VISIBLE);
				SkB_RepVideo.setProgress(IniciarAt);
				SkB_RepVideo.setMax(100);

				VnRepVideo.seekTo(IniciarAt);
				VnRepVideo.start();
				try {
					SkBActualizarVideo.postDelayed(Actualizar_SbVideo, 100);
				} catch (Exception e) {
					AppUtils.sendInfo("Error_GVisor:Actualizar_SbVideo", Log.getStackTraceString(e));
				}
				ImgBt_IcoPlayVideo.setImageResource(R.drawable.ico_play);
			} else {
				EstForzarSkB = false;
				PlayVideoPausado = true;
				PosPausaVideo = VnRepVideo.getCurrentPosition();

				SkBActualizarVideo.removeCallbacks(Actualizar_SbVideo);
				VnRepVideo.pause();
				ImgBt_IcoPlayVideo.setImageResource(R.drawable.ico_pause);
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:PlayVideo", Log.getStackTraceString(e));
		}
	}
	public final Runnable Actualizar_SbVideo = new Runnable() {
		public void run() {
			try {
				// State 0: the video is not prepared yet, check again later
				if (EstadoVideoAct == 0) {
					SkBActualizarVideo.postDelayed(Actualizar_SbVideo, 333);
				} else if (EstadoVideoAct != -1 && VnRepVideo != null && VnRepVideo.isPlaying()) {
					EstForzarSkB = false;
					SkB_RepVideo.setProgress(VnRepVideo.getCurrentPosition());
					SkB_RepVideo.setMax(VnRepVideo.getDuration());
					// After 20 ticks with the controls shown, about two seconds, the control
					// overlay is hidden.
					if (EstOcultarVideo) {
						if (NCicOcultarMarco < 20)
							NCicOcultarMarco++;
						else {
							EstOcultarVideo = false;
							GVista_ContVideo.setVisibility(View.GONE);
						}
					}
					SkBActualizarVideo.postDelayed(Actualizar_SbVideo, 100);
				} else {
					// Not playing: while start-up is forced and there is no error, wait 333 ms.
					// Otherwise the video is treated as finished, and the bar, resume position and
					// pager view are reset.
					if (EstadoVideoAct != -1 && EstForzarSkB) {
						SkBActualizarVideo.postDelayed(Actualizar_SbVideo, 333);
					} else {
						SkB_RepVideo.setProgress(0);
						PosResRepVideo = -1;
						VnRepVideo.setVisibility(View.GONE);
						ContDeslizableImgs.setVisibility(View.VISIBLE);
						ElemSuperiores.setVisibility(View.VISIBLE);
						GVista_ContVideo.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				AppUtils.sendInfo("Error_GVisor:Run_HReproducVideo", Log.getStackTraceString(e));
			}
		}
	};
	/**
	 * Top bar, hidden while a video plays and shown again when it stops.
	 */
	public LinearLayout ElemSuperiores = null;
	/**
	 * A player counts as active while it is playing or while its state is 2 or 3. Once inactive
	 * and not forced, the icon is refreshed and polling ends.
	 */
	public final Runnable Actualizar_SbMp = new Runnable() {
		public void run() {
			try {
				if (MP != null && (MP.isPlaying() || MP.state == 2 || MP.state == 3)) {
					EstForzarSkB = false;
					// Percent of the track played. For example, 30000 ms of 120000 ms gives 25.
					SkBMp.setProgress((int) ((float) (MP.player.getCurrentPosition() * 100) / MP.player.getDuration()));
					SkBActualizarMP.postDelayed(Actualizar_SbMp, 100);
				} else {
					if (EstForzarSkB) {
						SkBActualizarMP.postDelayed(Actualizar_SbMp, 333);
					} else {
						ReCargarIcoMp(GVisor_Activity.this);
					}
				}
			} catch (Exception e) {
				AppUtils.sendInfo("Error_GVisor:Run_HReproducMp", Log.getStackTraceString(e));
			}
		}
	};

	public final void IniciarActualizaciones_SbMp() {
		try {
			SkBActualizarMP.postDelayed(Actualizar_SbMp, 100);
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:Actualiza_SbMP", Log.getStackTraceString(e));
		}
	}

	/**
	 * Sets the icon from the playback state. A stopped player whose state is 5 or 6 gets its bar
	 * reset and moves on to the next entry.
	 */
	public static void ReCargarIcoMp(GVisor_Activity Visor) {
		try {
			if (Visor.MP != null && Visor.MP.trackLoaded != null) {
				if (!Visor.MP.isPlaying()) {
					Visor.ImgBt_IcoPlay_Mp.setImageResource(R.drawable.ico_play);
					if (Visor.MP.state == 5 || Visor.MP.state == 6) {
						Visor.SkBMp.setProgress(0);
						Visor.IrSiguienteElemento();
					}
				} else {
					Visor.ImgBt_IcoPlay_Mp.setImageResource(R.drawable.ico_pause);
				}
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:ReCargarIcoMp", Log.getStackTraceString(e));
		}
	}

	/**
	 * Advances the pager to the next entry, wrapping to 0 after the last one. If that entry is
	 * audio, it then plays MP's first track from the start with forced seek-bar polling.
	 */
	public final void IrSiguienteElemento() {
		try {
			if (!MP.isPlaying()) {
				if (PosSelecActual + 1 < ListaImagenes.count) {
					// With a single entry, this wraps to page 0, which is already current, so
					// CambiarAElementoSelecAct makes no change and the same player replays.
					ContDeslizableImgs.setCurrentItem(PosSelecActual + 1);
				} else {
					ContDeslizableImgs.setCurrentItem(0);
				}
				// Nothing is played unless TipoActualElemento reads 3 (audio) at this point.
				if (TipoActualElemento != 3)
					return;
				EstForzarSkB = true;
				MP.play(MP.getTrackName(0), 0);
				ImgBt_IcoPlay_Mp.setImageResource(R.drawable.ico_pause);
				IniciarActualizaciones_SbMp();
			}
		} catch (Exception e) {
			AppUtils.sendInfo("Error_GVisor:ReCargarIcoMp", Log.getStackTraceString(e));
		}
	}
}
