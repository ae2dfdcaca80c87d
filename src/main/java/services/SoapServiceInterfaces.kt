package services

// Retrofit service interfaces of the SOAP component (see de.zalriza.efa.core.soap.SoapComponent).
// The TV app calls none of their actions, so they declare none.

interface AppPreferences

interface AppSettings

interface BootService

interface CallService

interface Channellist

interface DataService

interface Epg

interface EventService

interface FileService

interface GatewayService

interface HostService

interface InternetService

interface JobService

interface LanService

interface NetworkService

interface QuotaService

interface RouterService

interface SerializerService

interface SortingService

interface SystemService
