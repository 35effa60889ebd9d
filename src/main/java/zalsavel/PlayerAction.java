/*
 * Actions a player control can trigger, from playback to download.
 */
package zalsavel;

public enum PlayerAction {
    Play,
    Pause,
    Replay,
    Mute,
    Unmute,
    Expand,
    Collapse,
    Close,
    Go,
    Download,
    GoLarge,
    DownloadLarge;
}
