package base;

/** The screen base under its third name: the one base (com.cysano.common.base.BaseActivity). */
public class BaseActivity extends com.cysano.common.base.BaseActivity {
}
